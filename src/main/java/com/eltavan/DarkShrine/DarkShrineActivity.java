/*
 * Besides forwarding to the engine, the activity keeps two pieces of state across calls: a
 * purchase flag, set by the market request and its result, and a bitmap with a colour buffer that
 * software-drawn frames are copied into. The listener is set before the library is loaded and the
 * engine created, so it is in place before onHotDogCreate runs. Sound requests go to the
 * HotDogMediaManager instance, and server setup goes to the DarkShrineServer instance that
 * onDestroy uninitializes. Dialogs and frame updates are posted with runOnUiThread because the
 * views they touch belong to the UI thread.
 */
package com.eltavan.DarkShrine;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.eldetia.publishing.hotdogstudio.DarkShrineServer;
import com.eltavan.jni.Natives;
import com.eltavan.media.HotDogMediaManager;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The game's Activity: hands its lifecycle, input and GL callbacks to the native engine through
 * Natives, and answers the engine's requests as Natives' listener. The server settings are the
 * manifest's meta-data nanda.host, nanda.port and nanda.timeout.
 */
public class DarkShrineActivity extends Activity
		implements Natives.EventListener, GLSurfaceView.Renderer, SensorEventListener {
	static final String TAG = DarkShrineActivity.class.getSimpleName();
	/**
	 * Tags the market request started in onPurchaseCall, so that onActivityResult sets mPurchased
	 * only from that request's result.
	 */
	static final int REQUEST_PURCHASE = 1;

	private GLSurfaceView mGLView;
	// shows the frames the engine draws itself (onScreenUpdate) over the GL view
	private ImageView mScreen;
	private Bitmap mScreenBitmap;
	// the frame's colours, reused from frame to frame
	private int[] mScreenColors;
	/**
	 * Cleared when a purchase request starts and set from the result code when it returns;
	 * isCompletePurchase reports it, so it stays false if no market app was found.
	 */
	private boolean mPurchased = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Natives.setListener(this);
		Natives.loadLibrary();
		Natives.onHotDogCreate();

		// The GL view is added first and mScreen second, so in the FrameLayout the ImageView is
		// drawn over the GL surface.
		mGLView = new GLSurfaceView(this);
		mGLView.setRenderer(this);
		mScreen = new ImageView(this);
		FrameLayout content = new FrameLayout(this);
		content.addView(mGLView);
		content.addView(mScreen);
		setContentView(content);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mGLView.onResume();
		Natives.onHotDogResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mGLView.onPause();
		Natives.onHotDogPause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		Natives.onHotDogRestart();
	}

	@Override
	protected void onStop() {
		super.onStop();
		Natives.onHotDogStop();
	}

	@Override
	protected void onDestroy() {
		// The engine is destroyed, and the server set up by onBPSeverInitialize is uninitialized,
		// before the superclass tears the activity down.
		Natives.onHotDogDestroy();
		DarkShrineServer.getInstance().uninitialize();
		super.onDestroy();
	}

	/** The volume keys go to the sounds; every other key goes to the engine. */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			media().setVolumeUp();
			return true;
		}
		if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			media().setVolumeDwn();
			return true;
		}
		// Any other key goes to the engine with its Unicode character and is still handed to the
		// superclass, so the default key handling also runs.
		Natives.onHotDogKeyDown(keyCode, event.getUnicodeChar());
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		Natives.onHotDogKeyUp(keyCode, event.getUnicodeChar());
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The index of the pointer that changed picks that pointer's id and coordinates, which are
		// sent with the masked action, so multi-touch downs and ups are reported per pointer;
		// returning true consumes every touch.
		int index = event.getActionIndex();
		Natives.onHotDogTouchEvent(event.getActionMasked(), event.getPointerId(index), event.getX(index), event.getY(index));
		return true;
	}

	/** The engine decides what back does. */
	@Override
	public void onBackPressed() {
		Natives.onHotDogBack();
	}

	// GLSurfaceView.Renderer, on the GL thread

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		Natives.onHotDogGLDrawInit();
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		// The engine is started with the surface's width and height on the GL thread, and is
		// started again on each size change.
		Natives.onHotDogStart(width, height);
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		Natives.onHotDogGLDrawFrame();
	}

	// SensorEventListener

	@Override
	public void onSensorChanged(SensorEvent event) {
		// Only the first three values are passed; for the accelerometer registered in
		// onSensorStart these are its x, y and z readings.
		Natives.onHotDogSensorEvent(event.values[0], event.values[1], event.values[2]);
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	// Natives.EventListener: the engine's requests

	private HotDogMediaManager media() {
		return HotDogMediaManager.getInstance(this);
	}

	/** Sets up the sounds and saves the ringer mode that onResetPhoneMode gives back. */
	@Override
	public void onMediaInit() {
		media().set_init();
		media().setMediaMode(0);
	}

	@Override
	public void onMediaLoad(String fName) {
		media().set_loadfile(fName);
	}

	@Override
	public void onMediaPlay(String fName, int loop) {
		media().play(fName, loop);
	}

	@Override
	public void onMediaStop() {
		media().allstop();
	}

	@Override
	public void onMediaPause() {
		media().pause();
	}

	@Override
	public void onMediaResume() {
		media().resume();
	}

	@Override
	public void onMediaRelease() {
		media().release();
	}

	@Override
	public void onMediaSetVolume(int vol) {
		media().set_volume(vol);
	}

	/** Restores the ringer mode that the sound setup saved. */
	@Override
	public void onResetPhoneMode() {
		media().setMediaMode(1);
	}

	@Override
	public int onBPSeverInitialize() {
		Bundle settings;
		try {
			// The settings come from the application's meta-data; a missing package is rethrown
			// unchecked because this method can only return an int.
			settings = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData;
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException(e);
		}
		DarkShrineServer server = DarkShrineServer.getInstance();
		int result = server.initialize(settings.getString("nanda.host"), settings.getInt("nanda.port"),
				settings.getInt("nanda.timeout"));
		// Keep-alive is started whatever initialize returned, and the caller gets initialize's
		// code.
		server.startKeepAlive();
		return result;
	}

	@Override
	public void onPurchaseDlg(final String pID) {
		// OK sends the product id back into the engine through Natives.onPurchaseCall; Cancel only
		// closes the dialog.
		runOnUiThread(() -> new AlertDialog.Builder(this)
				.setMessage(pID)
				.setPositiveButton(android.R.string.ok, (dialog, which) -> Natives.onPurchaseCall(pID))
				.setNegativeButton(android.R.string.cancel, null)
				.show());
	}

	/** Asks the market for the product; its answer comes to onActivityResult. */
	@Override
	public void onPurchaseCall(String productID) {
		// Cleared first, so isCompletePurchase reports false while the market request is pending
		// or when it cannot be started.
		mPurchased = false;
		try {
			startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + productID)),
					REQUEST_PURCHASE);
		} catch (ActivityNotFoundException e) {
			Log.w(TAG, "no market app for " + productID);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_PURCHASE) {
			// Any result other than RESULT_OK, including a cancel, leaves the purchase unpaid.
			mPurchased = (resultCode == RESULT_OK);
		}
	}

	@Override
	public boolean isCompletePurchase() {
		return mPurchased;
	}

	@Override
	public void onMediaVibrator(int style, int time) {
		((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(time);
	}

	@Override
	public void onSensorStart() {
		SensorManager sensors = (SensorManager) getSystemService(SENSOR_SERVICE);
		// Events then arrive at onSensorChanged at the game rate.
		sensors.registerListener(this, sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME);
	}

	/** pixels is an RGB565 frame of the screen's size. */
	@Override
	public void onScreenUpdate(final short[] pixels) {
		runOnUiThread(() -> {
			// The bitmap and colour buffer are made on the first frame at the display's size and
			// are reused after that; pixels must hold at least widthPixels * heightPixels values.
			if (mScreenBitmap == null) {
				DisplayMetrics screen = getResources().getDisplayMetrics();
				mScreenBitmap = Bitmap.createBitmap(screen.widthPixels, screen.heightPixels, Bitmap.Config.RGB_565);
				mScreenColors = new int[screen.widthPixels * screen.heightPixels];
			}
			for (int i = 0; i < mScreenColors.length; i++) {
				// The & 0xffff undoes the sign extension of short, so 0xF800, which is negative as
				// a short, shifts right to 31 rather than to a negative red.
				int p = pixels[i] & 0xffff;
				// Five red, six green and five blue bits are each scaled to 0..255: 0xF800 gives
				// red 31*255/31 = 255 with green and blue 0, which is pure red; 0x07E0 gives green
				// 63*255/63 = 255, which is pure green.
				mScreenColors[i] = Color.rgb((p >> 11) * 255 / 31, ((p >> 5) & 0x3f) * 255 / 63, (p & 0x1f) * 255 / 31);
			}
			int width = mScreenBitmap.getWidth();
			// The stride equals the width because the colours are packed one row after another.
			mScreenBitmap.setPixels(mScreenColors, 0, width, 0, 0, width, mScreenBitmap.getHeight());
			mScreen.setImageBitmap(mScreenBitmap);
		});
	}

	@Override
	public void onSendLog(String logMessage) {
		Log.i(TAG, logMessage);
	}

	@Override
	public void onDebugLogo(String jsonLog) {
		Log.d(TAG, jsonLog);
	}

	@Override
	public void onFileRead(String fName) {
		Log.i(TAG, fName);
	}
}
