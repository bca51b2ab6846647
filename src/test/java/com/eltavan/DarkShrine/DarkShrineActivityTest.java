package com.eltavan.DarkShrine;

import static com.eltavan.media.HotDogMediaManagerTest.field;
import static com.eltavan.media.HotDogMediaManagerTest.setStatic;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.eldetia.auth.nanda.comm2nanda.UserInfo;
import com.eldetia.auth.nanda.standin.NandaStandInServer;
import com.eldetia.publishing.hotdogstudio.DarkShrineServer;
import com.eltavan.jni.Natives;
import com.eltavan.media.HotDogMediaManager;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;

/**
 * Runs DarkShrineActivity under Robolectric and plays the engine's part by calling Natives' Java
 * forwarders through reflection, so each listener method is reached by the path that native code
 * uses. Each test starts from a freshly set-up activity with the media manager's static instance
 * cleared, and ends by pausing, stopping and destroying it. The tests cover the lifecycle, sound
 * loading and ringer mode, volume keys, server settings from the manifest, the purchase flow,
 * vibration, the sensor, the software frame, logging, and Natives with no listener.
 */
@RunWith(RobolectricTestRunner.class)
public class DarkShrineActivityTest
{
	ActivityController<DarkShrineActivity> controller;
	DarkShrineActivity activity;

	/** Calls one of Natives' private forwarders, as the engine does through JNI. */
	static Object engine(String name, Object... args) throws Exception
	{
		// Picks the first declared method with that name that is not native, so only forwarders
		// with a Java body are invoked; overloads are not told apart, so each name used must be
		// unique among the forwarders.
		for (Method m : Natives.class.getDeclaredMethods())
			if (m.getName().equals(name) && !Modifier.isNative(m.getModifiers()))
			{
				m.setAccessible(true);
				return m.invoke(null, args);
			}
		throw new NoSuchMethodException(name);
	}

	@Before
	public void start() throws Exception
	{
		// Clears the media manager's static instance, so no HotDogMediaManager built for an
		// earlier activity carries over into this test.
		setStatic("manager", null);
		controller = Robolectric.buildActivity(DarkShrineActivity.class).setup();
		activity = controller.get();
	}

	@After
	public void finish()
	{
		// Destroy also uninitializes the DarkShrineServer singleton through onDestroy.
		controller.pause().stop().destroy();
	}

	@Test
	public void activityRunsItsLifecycleAsNativesListener() throws Exception
	{
		assertSame(activity, field(Natives.class, "listener"));
		controller.pause().resume().pause().stop().restart().start().resume();
		assertFalse(activity.isFinishing());
	}

	@Test
	public void engineSoundRequestsPlay() throws Exception
	{
		AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		// Set to vibrate first, so the test can see onMediaInit switch the ringer to normal and
		// onResetPhoneMode give vibrate back.
		audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
		engine("onMediaInit");
		assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());

		Object soundPool = field(HotDogMediaManager.getInstance(activity), "mSoundPool");
		engine("onMediaLoad", "nosuchsound");
		// A name with no raw resource adds nothing to the pool map; getitem is loaded before it is
		// played.
		assertTrue(((Map<?, ?>) field(soundPool, "mPoolMap")).isEmpty());
		engine("onMediaLoad", "getitem");
		engine("onMediaPlay", "getitem", 0);
		assertTrue(shadowOf((android.media.SoundPool) field(soundPool, "mPool")).wasResourcePlayed(R.raw.getitem));

		engine("onResetPhoneMode");
		assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
	}

	@Test
	public void volumeKeysReachSoundsAndStartTheLoopHeldBySilence() throws Exception
	{
		// Every data source gets a duration of 1000 with no preparation delay, so the shadow
		// player can be prepared and started.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
		engine("onMediaInit");
		engine("onMediaPlay", "titlebgm", 1);
		Map<?, ?> channels = (Map<?, ?>) field(HotDogMediaManager.getInstance(activity), "mMedia");
		// At music volume 0, playing titlebgm creates no player on channel 0; the loop starts only
		// once a volume-up raises the level.
		assertNull(field(channels.get(0), "mPlayer"));

		// Robolectric's AudioManager raises no stream from 0: the user turns it up first
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 1, 0);
		assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		int raised = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
		assertTrue(raised > 1);
		MediaPlayer bgm = (MediaPlayer) field(channels.get(0), "mPlayer");
		assertEquals(R.raw.titlebgm, shadowOf(bgm).getSourceResId());
		assertTrue(bgm.isPlaying());
		assertTrue(bgm.isLooping());

		assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));
		// Volume down must lower the level again through onKeyDown's own handling, and the key is
		// consumed.
		assertTrue(audio.getStreamVolume(AudioManager.STREAM_MUSIC) < raised);
	}

	@Test
	public void serverInitializeUsesManifestSettings() throws Exception
	{
		int port = activity.getPackageManager()
				.getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA).metaData.getInt("nanda.port");
		// Listens on the port read from the manifest, so onBPSeverInitialize connects to it with
		// no other setup; createUser and login then run over that connection.
		NandaStandInServer standIn = new NandaStandInServer(port);
		standIn.start();
		try
		{
			assertEquals(0, Natives.onBPSeverInitialize());
			UserInfo user = new UserInfo();
			user.setId("player1");
			user.setPwd("secret1");
			assertEquals(0, DarkShrineServer.getInstance().createUser(user));
			assertEquals(0, DarkShrineServer.getInstance().login(user));
		}
		finally
		{
			standIn.stop();
		}
	}

	@Test
	public void purchaseStaysUnpaidUntilMarketAnswers() throws Exception
	{
		engine("onPurchaseDlg", "gem100");
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		// Clicking OK goes through Natives.onPurchaseCall to the activity's onPurchaseCall; idling
		// the main looper lets the posted work finish before the started intent is checked.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		Intent market = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals("market://details?id=gem100", market.getDataString());
		// The purchase reads false while the request is pending; receiveResult with RESULT_OK
		// reaches onActivityResult, which turns it true.
		assertEquals(false, engine("isCompletePurchase"));
		shadowOf(activity).receiveResult(market, Activity.RESULT_OK, null);
		assertEquals(true, engine("isCompletePurchase"));
	}

	@Test
	public void vibrationSensorScreenAndLog() throws Exception
	{
		engine("onSendLog", "engine says hi");
		assertEquals("engine says hi", ShadowLog.getLogsForTag("DarkShrineActivity").get(0).msg);

		engine("onMediaVibrator", 0, 300);
		Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
		assertTrue(shadowOf(vibrator).isVibrating());
		assertEquals(300, shadowOf(vibrator).getMilliseconds());

		SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		engine("onSensorStart");
		assertTrue(shadowOf(sensors).hasListener(activity));

		int size = activity.getResources().getDisplayMetrics().widthPixels
				* activity.getResources().getDisplayMetrics().heightPixels;
		// The array is exactly the display's size, which onScreenUpdate needs.
		short[] pixels = new short[size];
		// Every pixel is RGB565 red except pixel 1, which is green, so after conversion pixel
		// (0,0) is Color.RED and (1,0) is Color.GREEN.
		Arrays.fill(pixels, (short) 0xF800);
		pixels[1] = 0x07E0;
		engine("onScreenUpdate", (Object) pixels);
		BitmapDrawable shown = (BitmapDrawable) ((ImageView) field(activity, "mScreen")).getDrawable();
		assertEquals(Color.RED, shown.getBitmap().getPixel(0, 0));
		assertEquals(Color.GREEN, shown.getBitmap().getPixel(1, 0));
	}

	@Test
	public void nativesWithoutListenerDropEvents() throws Exception
	{
		// With no listener the forwarders fall back to defaults: false for the purchase, 0 for
		// server setup, and onMediaInit creates no media manager.
		Natives.setListener(null);
		setStatic("manager", null);
		assertEquals(false, engine("isCompletePurchase"));
		assertEquals(0, Natives.onBPSeverInitialize());
		engine("onMediaInit");
		assertNull(field(HotDogMediaManager.class, "manager"));
	}
}
