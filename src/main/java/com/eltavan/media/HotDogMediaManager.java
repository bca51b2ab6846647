/*
 * Plays named raw sound resources through one sound pool for preloaded short sounds and four media
 * player channels for the rest. set_init must run before set_loadfile or play, and release empties
 * both until set_init and set_loadfile run again. One-shots that miss the pool rotate over
 * channels 1 to 3, and channel 0 holds a single looping track. A loop requested while the device
 * is silent is started later by setVolumeUp once sound is back.
 */
package com.eltavan.media;

import android.content.Context;
import android.media.AudioManager;
import android.util.Log;

import com.eltavan.DarkShrine.R;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;

public class HotDogMediaManager {
	public static final int _MEDIA_CHANNEL = 4;
	
	static final String TAG = HotDogMediaManager.class.getSimpleName();
	private static HotDogMediaManager manager = null;	
	/**
	 * Next one-shot channel, kept in 1 to 3: after channel 3 plays it steps to 4 and wraps back to
	 * 1.
	 */
	private static int mChannel = 1;
	/**
	 * True once channel 0 holds a loop; only allstop clears it, and while it is set, loop requests
	 * that miss the pool are ignored.
	 */
	private boolean mBgmloop = false;	
	private HotDogSoundPool mSoundPool;
	private volatile HashMap<Integer, HotDogMediaPlayer> mMedia;	
	private Context mContext;
	private String strloopsndID;
	
	/**
	 * Silent state at the latest loop request, which setVolumeUp checks before replaying
	 * strloopsndID.
	 */
	boolean bprvSlientMode = false;
	
	private HotDogMediaManager(Context context) {
		mMedia = new HashMap<Integer, HotDogMediaPlayer>();	
		mContext = context;
	}

	/**
	 * The first call's context is the one kept; later calls ignore their argument.
	 */
	public static HotDogMediaManager getInstance(Context context) {
		if (manager == null) {
			manager = new HotDogMediaManager(context);
		}
		return manager;
	}
	
	public void set_init() {
		if (manager != null) {
			mSoundPool = new HotDogSoundPool(mContext);
			for (int i = 0; i < _MEDIA_CHANNEL; i++) {
				HotDogMediaPlayer mp = new HotDogMediaPlayer(mContext);
				mMedia.put(i, mp);
			}				
		}		
	}
	
	public void set_loadfile(String path) {
		if (manager != null) {
			int rid = 0;
			
			try {
				// Finds the ID by reflection on the R.raw field named path; with no such field rid
				// stays 0, opening it throws, and the second catch logs it.
				rid = R.raw.class.getField(path).getInt(null);
			}catch(Exception e) {
				Log.d(TAG, "Not Resource Load");
			}
			
			
			try {
				InputStream stream = mContext.getResources().openRawResource(rid);
				// only small resources are preloaded into the sound pool
				if (stream.available() < 200000) {
					// For example a sound with 150000 available bytes is pooled, while one with
					// 300000 is left to the media players.
					mSoundPool.load(rid);	
				}							
				stream.close();
			}catch(Exception e) {
				Log.d(TAG, "Error Input Stream");
			}
		}
	}
	
	public boolean isSlientMode()
	{
		boolean bSlientMode = false;
		AudioManager audiomgr = (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);

		int mode   = audiomgr.getRingerMode();
		int volume = audiomgr.getStreamVolume(AudioManager.STREAM_MUSIC); 
		
		if( volume == 0) 
		{
			bSlientMode = true;
		}
		
		switch(mode)
		{
		case AudioManager.RINGER_MODE_SILENT:
		case AudioManager.RINGER_MODE_VIBRATE:
			bSlientMode = true;
			break;
		}

		return bSlientMode;
	}

	
	/**
	 * loop 1 asks for repeating playback and loop 0 for a single play. A pooled sound is passed -1
	 * for loop 1. A loop asked for in silent mode is kept in strloopsndID and waits for setVolumeUp.
	 */
	public void play(String path, int loop) {	

		if( loop == 1 )
		{
			strloopsndID = path;
			// Recording the state on every loop request means setVolumeUp replays only a request
			// that was held back.
			bprvSlientMode = isSlientMode();
			if (bprvSlientMode) return;
		}
		
		int rid = 0;
		
		try {
			rid = R.raw.class.getField(path).getInt(null);
		}catch(Exception e) {
			Log.d(TAG, "Not Resource Play");
		}
		
		if (mSoundPool.isGet(rid)){
			if(loop == 1) {
				mSoundPool.play(rid, -1);					
			} else {
				mSoundPool.play(rid, loop);		
			}

		} else {
			// channel 0 is reserved for the looping background music
			if (loop != 0) {
				if (mBgmloop == false) {
					HotDogMediaPlayer mp = mMedia.get(0);
					if (mp != null) {
						mp.play(rid);
						mp.setLoop(1);
						mBgmloop = true;
					}
				}			
				
			} else {
				// A fourth overlapping one-shot lands on channel 1 again, where play releases the
				// old sound and loads the new one.
				HotDogMediaPlayer mp = mMedia.get(mChannel);
				if (mp != null) {
					mp.play(rid);
					mp.setLoop(0);
					mChannel++;
					if (mChannel >= _MEDIA_CHANNEL) mChannel = 1;
				}
			}			
		}

	}	
		
	
	public void stop(String path) {
		if (manager != null) {
			int rid = 0;
			try {
				rid = R.raw.class.getField(path).getInt(null);
			}catch(Exception e) {
				Log.d(TAG, "Not Resource Stop");
			}
			
			// Media player sounds are not tracked by path, so every channel, including the loop on
			// channel 0, is stopped.
			if (mSoundPool.isGet(rid)){
				mSoundPool.stop(rid);
			} else {
				Iterator<Integer> keys = mMedia.keySet().iterator();

				Integer ch;
				while (keys.hasNext()) {				
					ch = keys.next();
					HotDogMediaPlayer mp = mMedia.get(ch);
					mp.stop();
				}
			}
		}
	}	
	
	public void allstop() {
		if (manager != null) {
			mSoundPool.allstop();
			
			Iterator<Integer> keys = mMedia.keySet().iterator();
			Integer ch;
			while (keys.hasNext()) {	
				ch = keys.next();
				HotDogMediaPlayer mp = mMedia.get(ch);
				mp.stop();				
				if (ch == 0) {
					mBgmloop = false;
				}
			}
		}			
	}
		
	public void pause() {
		if (manager != null) {
			if(mSoundPool != null) mSoundPool.allpause();
			
			Iterator<Integer> keys = mMedia.keySet().iterator();
			Integer ch;
			while (keys.hasNext()) {			
				ch = keys.next();
				HotDogMediaPlayer mp = mMedia.get(ch);
				mp.pause();				
			}
		}			
	}
	
	public void resume() {
		if (manager != null) {
			if(mSoundPool != null) mSoundPool.allresume();
			
			Iterator<Integer> keys = mMedia.keySet().iterator();
			Integer ch;
			while (keys.hasNext()) {			
				ch = keys.next();
				HotDogMediaPlayer mp = mMedia.get(ch);
				// A paused player is not playing, so play calls start and it continues where pause
				// left it.
				mp.play();				
			}
		}		
	}
	
	public void release() {
		if (manager != null) {

			mSoundPool.release();
			
			Iterator<Integer> keys = mMedia.keySet().iterator();
			Integer ch;
			while (keys.hasNext()) {			
				ch = keys.next();
				HotDogMediaPlayer mp = mMedia.get(ch);
				mp.release();				
			}
			
			mMedia.clear();		
		}
	}
	
	public void setMediaMode(int mode) {
		if (manager != null) {
			int asked = 0;
			Iterator<Integer> keys = mMedia.keySet().iterator();
			Integer ch;
			while (keys.hasNext()) {			
				ch = keys.next();
				HotDogMediaPlayer mp = mMedia.get(ch);
				// Only the first player the iterator returns applies the mode; the ringer mode is
				// device-wide, so one call is enough.
				if( asked == 0 )
				{
					mp.setMediaMode(mode);		
					asked = 1;
				}
			}
		}
	}
	
	public void set_volume(int volume) {
		if (manager != null) {
			mSoundPool.setVolume(volume);
			for (HotDogMediaPlayer mp : mMedia.values()) {
				mp.setVolume(volume);
			}
		}
	}
	
	public void setVolumeUp() {	
		if (manager != null) {	
			mSoundPool.setVolumeUp();	
			
            Iterator<Integer> keys = mMedia.keySet().iterator();
            Integer ch;

            // One player is enough since all adjust the same device music stream; the map must not
            // be empty, as it is after release.
            ch = keys.next();
            HotDogMediaPlayer mp = mMedia.get(ch);
            mp.setVolumeUp();				


           // play then records a non-silent state, so later presses do not start the loop again.
           if( isSlientMode() == false 
        		   && bprvSlientMode == true)
           {
        	   play(strloopsndID, 1);
           }
		}		
	}
	
	public void setVolumeDwn() {
		if (manager != null) {
			mSoundPool.setVolumeDwn();	
			
            Iterator<Integer> keys = mMedia.keySet().iterator();
            Integer ch;

            ch = keys.next();
            HotDogMediaPlayer mp = mMedia.get(ch);
            mp.setVolumeDwn();				
		}
	}	
		

}
