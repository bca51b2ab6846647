/*
 * Bridges a native library and Java in both directions: static native methods push lifecycle, key,
 * touch, sensor and GL drawing events into the library, while static forwarding methods relay
 * purchase, media, logging and screen events to one shared EventListener. Forwarding does nothing
 * until setListener has stored a listener; until then, calls are dropped and the value-returning
 * methods fall back to false or 0. loadLibrary has to succeed before any native method can run.
 */
package com.eltavan.jni;

import android.util.Log;

public class Natives {	
	public static final String TAG = Natives.class.getSimpleName();
	
    //Sets the listener that receives the events coming from the native code.
    private static EventListener listener;
    /**
     * Overwrites any earlier listener, so only one receiver exists at a time; passing null turns
     * every forwarding method back into a no-op.
     */
    public static void setListener(EventListener l){
    	listener=l;
    }
    
    //This is my interface for events going from the C++ code to the Java code.
    public interface EventListener {
    	void onPurchaseDlg(String pID);
    	boolean isCompletePurchase();

    	void onSensorStart();
    	void onSendLog(String logMessage);
    	
    	void onMediaInit();
    	void onMediaLoad(String fName);
    	
    	void onFileRead(String fName);
    	
    	void onMediaPlay(String fName,int loop);
    	void onMediaStop();
    	void onMediaPause();
    	void onMediaResume();
    	void onMediaRelease();
    	void onMediaSetVolume(int vol);

    	void onMediaVibrator(int style, int time);
    	void onScreenUpdate(short[] pixels);
    	void onDebugLogo(String jsonLog);
    	
    	void onResetPhoneMode();
    	int onBPSeverInitialize();
    	
    	void onPurchaseCall(String productID);
    }
 
    public static void onPurchaseCall(String productID){
    	if(listener!=null)
    		listener.onPurchaseCall(productID);
    }
	//These are implemented in the native library and called from java
	public static native int onHotDogCreate();
	public static native void onHotDogStart(int width, int height);
	public static native void onHotDogStop();
	public static native void onHotDogDestroy();

	public static native void onHotDogResume();
	public static native void onHotDogPause();
	public static native void onHotDogRestart();

	public static native void onHotDogKeyDown(int keyCode, int unicode);
	public static native void onHotDogKeyUp(int keyCode, int unicode);

	public static native void onHotDogTouchEvent(int action, int finger, float x, float y);
	public static native void onHotDogBack();

	public static native void onHotDogSensorEvent(float x, float y, float z);

	public static native void onHotDogGLDrawInit();
	public static native void onHotDogGLDrawFrame();

	private static void onPurchaseDlg(String productID){
		if(listener!=null)
			listener.onPurchaseDlg(productID);
	}
	/**
	 * Without a listener this reports false, so a missing listener reads the same as an unfinished
	 * purchase.
	 */
	private static boolean isCompletePurchase(){
		if(listener!=null)
			return listener.isCompletePurchase();
		else
			return false;
	}
	private static void onSensorStart(){
		if(listener!=null)
			listener.onSensorStart();
	}
	private static void onSendLog(String message){
		if(listener!=null)
			listener.onSendLog(message);
	}
	private static void onMediaInit(){
		if(listener!=null)
			listener.onMediaInit();
	}
	private static void onMediaLoad(String fName){
		if(listener!=null)
			listener.onMediaLoad(fName);
	}	

	/**
	 * Unlike its neighbours this is an instance method, so calling it needs a Natives object
	 * rather than the class alone.
	 */
	private void onFileRead(String msg){
		if(listener!=null)
			listener.onFileRead(msg);		
	}

	private static void onMediaPlay(String fName,int loop){
		if(listener!=null)
			listener.onMediaPlay(fName, loop);
	}
	private static void onMediaStop(){
		if(listener!=null)
			listener.onMediaStop();
	}
	private static void onMediaPause(){
		if(listener!=null)
			listener.onMediaPause();
	}
	private static void onMediaResume(){
		if(listener!=null)
			listener.onMediaResume();
	}
	private static void onMediaRelease(){
		if(listener!=null)
			listener.onMediaRelease();
	}
	private static void onMediaSetVolume(int vol){
		if(listener!=null)
		listener.onMediaSetVolume(vol);		
	}

	private static void onMediaVibrator(int style, int time){
		if(listener!=null)
			listener.onMediaVibrator(style, time);		
	}

	/**
	 * The array is handed on as is, with no copy, so the listener sees the caller's buffer.
	 */
	private static void onScreenUpdate(short[] pixels){
		if(listener!=null)
			listener.onScreenUpdate(pixels);		
	}

	private static void onDebugLogo(String jsonLog){
		if(listener!=null)
			listener.onDebugLogo(jsonLog);	
	}
	private static void onResetPhoneMode(){
		if(listener!=null)
			listener.onResetPhoneMode();
	}
	/**
	 * Returns 0 when no listener is set; otherwise it returns whatever the listener reports.
	 */
	public static int onBPSeverInitialize(){
		if(listener!=null){
			return listener.onBPSeverInitialize();
		} else {
			return 0;
		}
	}


	// Loads the native library; a failure is only logged.
	public static void loadLibrary(){
		try{
			// On Android the name maps to the file libDarkShrine.so in the app's native library
			// directory.
			System.loadLibrary("DarkShrine"); 
		}catch(UnsatisfiedLinkError e){
			Log.w(TAG, "loadLibrary false Begin --------------------------------------------");
			e.printStackTrace();
			Log.w(TAG, "loadLibrary false End ---------------------------------------------");
		}
	}

}
