/*
 * Plays short resource sounds from a SoundPool keyed by raw resource ID. A resource must be loaded
 * before play does anything, and stop, pause and resume act on one recorded stream or on all of
 * them. After release nothing plays and load must not be called, since the pool is gone.
 */
package com.eltavan.media;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Maps raw resource IDs to SoundPool sound IDs, and to the stream ID of their latest play, which
 * stop, pause and resume take. Up to 10 streams play at once, all on the music stream.
 */
public class HotDogSoundPool {
	static final String TAG = HotDogSoundPool.class.getSimpleName();
	private SoundPool mPool;
	/**
	 * A key is present only after load, which is what isGet reports.
	 */
	private HashMap<Integer, Integer> mPoolMap;
	/**
	 * Each play overwrites the entry, so an earlier stream of the same sound can no longer be
	 * stopped, paused or resumed by resource ID.
	 */
	private HashMap<Integer, Integer> mStreamMap = new HashMap<Integer, Integer>();
	private int mVolume = 100;
	private Context mContext;
	private AudioManager mAudioManager;
	
	public HotDogSoundPool(Context context) {
		mContext = context;
		mPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
		mPoolMap = new HashMap<Integer, Integer>();
		mAudioManager = (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);
	}
	
	public HotDogSoundPool(Context context, int resID) {
		mContext = context;
		mPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
		mPoolMap = new HashMap<Integer, Integer>();
		mAudioManager = (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);
		load(resID);
	}
	
	public void release() {
		if (mPool != null) {
			mPool.release();
			mPool = null;
		}
		
		if (mPoolMap != null) {
			mPoolMap.clear();
		}
	}
	
	public synchronized void load(int resID) {
		if (resID != 0) {
			// SoundPool loads in the background, so the sound ID is stored at once though the
			// sound may not be ready yet; loading a resource again replaces its ID, and resource 0
			// is never pooled.
			mPoolMap.put(resID, mPool.load(mContext, resID, 1));
		}		
	}
	
	public void setVolume(int volume) {
		mVolume = volume;
	}
	
	public boolean isGet(int resID) {
		Integer soundID = mPoolMap.get(resID);
		return (soundID != null);
	}

	public synchronized void play(int resID, int nloop) {
		// pooled sounds are always played once
		int loop = 0;
		Integer soundID = mPoolMap.get(resID);
		if (soundID != null) {
			// For example, 10 of a maximum 15 gives about 0.67 for left and right.
			float fVol = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        	fVol = fVol / mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			// After the volumes come priority 0, the loop count and normal rate 1.0.
			mStreamMap.put(resID, mPool.play(soundID, fVol, fVol, 0, loop, 1.0f));			
		}
	}
	
	public synchronized void stop(int resID) {
		// mPool is null once release has run, so stopping afterwards is skipped.
		if (mPool != null)
		{
			Integer streamID = mStreamMap.get(resID);
			if (streamID != null) {
				mPool.stop(streamID);
			}
		}		
	}
	
	public void allstop() {
		if (mPool != null)
		{
			if(mPoolMap != null) {
				// Iterates recorded streams, not loaded sounds, so only sounds played at least
				// once are stopped.
				Iterator<Integer> streamIDs = mStreamMap.values().iterator();
				Integer streamID;
				while (streamIDs.hasNext()) {	
					streamID = streamIDs.next();
					mPool.stop(streamID);
				}
			}
		}		
	}
	
	public void pause(int resID) {
		if (mPool!=null)
		{
			Integer streamID = mStreamMap.get(resID);
			if (streamID != null) {
				mPool.pause(streamID);
			}
		}		
	}
	
	public void allpause() {
		if (mPool!=null)
		{
			if (mPoolMap != null) {
				Iterator<Integer> streamIDs = mStreamMap.values().iterator();
				Integer streamID;
				while (streamIDs.hasNext()) {	
					streamID = streamIDs.next();
					mPool.pause(streamID);
				}
			}
		}		
	}
	
	public void resume(int resID) {
		if (mPool!=null)
		{
			Integer streamID = mStreamMap.get(resID);
			if (streamID != null) {
				mPool.resume(streamID);
			}
		}
	}
	
	public void allresume() {
		if (mPool!=null)
		{
			if (mPoolMap != null) {
				Iterator<Integer> streamIDs = mStreamMap.values().iterator();
				Integer streamID;
				while (streamIDs.hasNext()) {	
					streamID = streamIDs.next();
					mPool.resume(streamID);
				}
			}
		}
	}
	
	/**
	 * Same effect as the media player's setVolumeUp: one step up on the device music stream with
	 * the system volume panel shown.
	 */
	public void setVolumeUp() {	
		mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, 
                AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
	}

	public void setVolumeDwn() {		
		mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, 
                AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
	}	

}
