/*
 * Wraps one MediaPlayer that is loaded from a raw resource, a file path or a file descriptor, then
 * started, looped, paused or stopped. Each load replaces the previous sound, and a failed load
 * leaves no player, so the control methods, which check for one, do nothing. The playback level is
 * taken from the device music stream, and the volume and ringer methods act on the device, not
 * only on this player.
 */
package com.eltavan.media;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;

public class HotDogMediaPlayer {
	static final String TAG = HotDogMediaPlayer.class.getSimpleName();
	private int mVolume = 100;
	private Context mContext;
	private MediaPlayer mPlayer;
	private AudioManager mAudioManager;
	/**
	 * Ringer mode saved by setMediaMode(0) for a later restore; being static, it is shared by
	 * every player.
	 */
	static int audioMode = 0;
	
	public HotDogMediaPlayer(Context context) {
		mContext = context;
		mAudioManager = (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);
	}
	
	public HotDogMediaPlayer(Context context, int resID) {
		mContext = context;
		mAudioManager = (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);
		load(resID);
	}
	
	/**
	 * MediaPlayer.create returns an already prepared player, or null on failure, so play can start
	 * it directly; resource 0 leaves the current player unchanged.
	 */
	public synchronized void load(int resID) {
		if (resID != 0) {
			if (mPlayer == null) {
				mPlayer = MediaPlayer.create(mContext, resID);					
			} else {
				release();
				mPlayer = MediaPlayer.create(mContext, resID);		
			}
            setVolume(mVolume);
		}		
	}
	
	public synchronized void load(String path) {
        try {
        	File file = new File(path);
        	FileInputStream fis = new FileInputStream(file);
        	load(fis.getFD());
        	// the player keeps its own reference to the file once setDataSource returns
        	fis.close();
        }catch(Exception ex) {
        	Log.w(TAG, "media load(String path) error " + ex.toString());
        	// a path that can't be opened plays nothing, not the previous sound
        	release();
        }
	}
	
	public synchronized void load(FileDescriptor fd) {
        if (mPlayer == null) {
        	mPlayer = new MediaPlayer();
        } else {
        	// reset returns a reused player to the idle state that setDataSource needs.
        	mPlayer.reset();
        }
        try {
        	mPlayer.setDataSource(fd);
        	mPlayer.prepare();  	
        } catch(Exception ex) {
        	Log.w(TAG, "media load(FileDescriptor fd) " + ex.toString());
        	// an unprepared player is not started by play
        	release();
        }
        setVolume(mVolume);     
	}
	
	public synchronized void play() {
        if (mPlayer != null) {
        	// A player already playing is stopped and prepared again so start plays from the
        	// beginning; otherwise start begins a prepared player or continues a paused one.
        	if (mPlayer.isPlaying()) {
        		mPlayer.stop();
        		try {			  
        			mPlayer.prepare();
        			mPlayer.start();                 
        		}catch(Exception ex2) {
        			Log.w("Event", "play() " + ex2.toString());
        		}
        	} else {
        		mPlayer.start();	         
        	}
        }
	}
	
	public synchronized void play(int resID)
	{
		load(resID);
		play();
	}

	public synchronized void play(String path)
	{
		load(path);
		play();
	}
	
	public synchronized void play(FileDescriptor fd)
	{
		load(fd);
		play();
	}
	
	public synchronized void play(String path, int looping)
	{
		play(path);
		setLoop(looping);
	}

	public synchronized void play(FileDescriptor fd, int looping)
	{
		play(fd);
		setLoop(looping);
	}
	
	public synchronized void setLoop(int looping) {
		if (mPlayer != null) {
			// Any nonzero value turns looping on, for example 1 or -1.
			mPlayer.setLooping(looping != 0);
		}
	}
	
	public synchronized void stop() {
		if (mPlayer!=null) {
			if (mPlayer.isPlaying()) {
				mPlayer.stop();
			}
		}		
	}	
	
	public synchronized void pause() {
		if (mPlayer!=null) {
			if (mPlayer.isPlaying()) {
				mPlayer.pause();
			}
		}		
	}
	
	public void release() {
		if (mPlayer!=null) {
			mPlayer.release();
			mPlayer = null;
		}		
	}
	
	public void setMediaMode(int mode) {
		// Mode 0 saves the ringer mode and forces normal ringing; any other mode restores the
		// saved value, which is 0 if mode 0 was never called.
		if( mode == 0)
		{
			audioMode = mAudioManager.getRingerMode();
			mAudioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
		}else{
			mAudioManager.setRingerMode(audioMode);	
		}
	}
	
	public void setVolume(int vol) {
        if (mPlayer!=null) {
        	// the player follows the current music stream volume
        	float fVol = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        	fVol = fVol / mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        	// For example, stream volume 5 of a maximum 15 gives about 0.33 on both channels.
        	mPlayer.setVolume(fVol, fVol);
        }		
	}
		
	/**
	 * Steps the device music stream by one and shows the system volume panel, so all music output
	 * changes, not just this player.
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
