/*
 * Robolectric tests for HotDogMediaManager, which plays names loaded with set_loadfile through a
 * sound pool and all other names through media players kept per channel. The tests read private
 * fields by reflection (mSoundPool, mMedia and their inner Android objects) so Robolectric shadows
 * can report what was played, looped, paused or released. setUp clears the static singleton and
 * channel counter before each test, fixes media durations and the music volume, then builds a
 * fresh manager and calls set_init. One test swaps in a SoundPool shadow that hands out distinct
 * stream IDs and logs each stop, pause and resume.
 */
package com.eltavan.media;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import com.eltavan.DarkShrine.R;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;

@RunWith(RobolectricTestRunner.class)
public class HotDogMediaManagerTest
{
	Context context = RuntimeEnvironment.getApplication();
	AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
	HotDogMediaManager manager;

	/**
	 * If owner is a Class, a static field of that class is read. Otherwise the field is looked up
	 * on the object's runtime class only, so a field declared in a superclass throws
	 * NoSuchFieldException.
	 */
	public static Object field(Object owner, String name) throws Exception
	{
		Class<?> c = owner instanceof Class ? (Class<?>) owner : owner.getClass();
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}

	/**
	 * The null receiver works only because the target fields are static.
	 */
	public static void setStatic(String name, Object value) throws Exception
	{
		Field f = HotDogMediaManager.class.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}

	@Before
	public void setUp() throws Exception
	{
		// the singleton and the channel counter outlive a test in the same sandbox
		setStatic("manager", null);
		setStatic("mChannel", 1);
		// Every data source gets a 1000 ms duration and no preparation delay, so players can start
		// synchronously in the shadow.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// A known nonzero music volume keeps the silent-mode check false at the start and gives
		// the volume tests a base.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
		manager = HotDogMediaManager.getInstance(context);
		manager.set_init();
	}

	SoundPool pool() throws Exception
	{
		// mSoundPool is the HotDogSoundPool wrapper. Its mPool is the Android SoundPool whose
		// shadow records played resources.
		return (SoundPool) field(field(manager, "mSoundPool"), "mPool");
	}

	MediaPlayer player(int channel) throws Exception
	{
		// mMedia maps a channel number to the wrapper holding that channel's MediaPlayer.
		return (MediaPlayer) field(((Map<?, ?>) field(manager, "mMedia")).get(channel), "mPlayer");
	}

	int source(int channel) throws Exception
	{
		// The raw resource ID set on the player shows which sound a channel holds.
		return shadowOf(player(channel)).getSourceResId();
	}

	int music()
	{
		return audio.getStreamVolume(AudioManager.STREAM_MUSIC);
	}

	@Test
	public void loadedSoundPlaysInPoolOthersOnPlayers() throws Exception
	{
		manager.set_loadfile("getitem");
		manager.play("getitem", 0);
		assertTrue(shadowOf(pool()).wasResourcePlayed(R.raw.getitem));
		assertNull(player(1));

		manager.play("shout", 0);
		assertTrue(player(1).isPlaying());
		assertFalse(shadowOf(pool()).wasResourcePlayed(R.raw.shout));
	}

	@Test
	public void loopTakesChannelZeroOnceAndOneShotsRotate() throws Exception
	{
		manager.play("titlebgm", 1);
		MediaPlayer bgm = player(0);
		assertTrue(bgm.isPlaying());
		assertTrue(bgm.isLooping());
		// A second loop request while one plays must keep the same player on channel 0.
		manager.play("crisisbgm", 1);
		assertSame(bgm, player(0));
		manager.allstop();
		manager.play("crisisbgm", 1);
		assertEquals(R.raw.crisisbgm, source(0));
		assertTrue(player(0).isPlaying());

		// One-shots rotate over channels 1 to 3 and wrap: shout→1, zslash→2, levelup→3, then
		// matrix→1 replaces shout. Channel 0 keeps its loop.
		String[] names = { "shout", "zslash", "levelup", "matrix" };
		for (String name : names)
			manager.play(name, 0);
		assertEquals(R.raw.matrix, source(1));
		assertEquals(R.raw.zslash, source(2));
		assertEquals(R.raw.levelup, source(3));
		assertFalse(player(1).isLooping());
		assertEquals(R.raw.crisisbgm, source(0));
	}

	@Test
	public void stopPauseResumeRelease() throws Exception
	{
		manager.set_loadfile("getitem");
		manager.play("getitem", 0);
		manager.play("shout", 0);
		manager.play("titlebgm", 1);
		// Stopping a pooled name leaves both players running. Stopping shout is expected to stop
		// channel 0's loop as well.
		manager.stop("getitem");
		assertTrue(player(1).isPlaying());
		assertTrue(player(0).isPlaying());
		manager.stop("shout");
		assertFalse(player(1).isPlaying());
		assertFalse(player(0).isPlaying());

		manager.allstop();
		manager.play("titlebgm", 1);
		manager.pause();
		assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(player(0)).getState());
		manager.resume();
		assertTrue(player(0).isPlaying());

		HotDogSoundPool soundPool = (HotDogSoundPool) field(manager, "mSoundPool");
		assertTrue(soundPool.isGet(R.raw.getitem));
		// Release must unload pooled sounds and drop every channel.
		manager.release();
		assertFalse(soundPool.isGet(R.raw.getitem));
		assertTrue(((Map<?, ?>) field(manager, "mMedia")).isEmpty());
	}

	/** Gives each play a stream ID of its own, apart from the sound IDs, and records what each stream is told. */
	@Implements(SoundPool.class)
	public static class ShadowStreamSoundPool extends ShadowSoundPool
	{
		/**
		 * The list is static so the test can read it without a shadow instance. It must be cleared
		 * before each use.
		 */
		static final ArrayList<String> told = new ArrayList<String>();

		@Implementation
		protected int _play(int soundID, float left, float right, int priority, int loop, float rate, int player)
		{
			// A sound ID of 1 becomes stream 1001. If the manager passed sound IDs where stream
			// IDs belong, the log would show them.
			return 1000 + soundID;
		}

		@Implementation
		protected void stop(int streamID) { told.add("stop " + streamID); }

		@Implementation
		protected void pause(int streamID) { told.add("pause " + streamID); }

		@Implementation
		protected void resume(int streamID) { told.add("resume " + streamID); }
	}

	@Test
	@Config(shadows = ShadowStreamSoundPool.class)
	public void pooledSoundsAreStoppedPausedAndResumedByTheirStreams() throws Exception
	{
		manager.set_loadfile("getitem");
		manager.play("getitem", 0);
		int stream = 1000 + (Integer) ((Map<?, ?>) field(field(manager, "mSoundPool"), "mPoolMap")).get(R.raw.getitem);
		// Clearing here keeps anything logged during load and play out of the expected list.
		ShadowStreamSoundPool.told.clear();
		manager.stop("getitem");
		manager.pause();
		manager.resume();
		manager.allstop();
		assertEquals(Arrays.asList("stop " + stream, "pause " + stream, "resume " + stream, "stop " + stream),
				ShadowStreamSoundPool.told);
	}

	@Test
	public void playerPlaysFileFromPathAsLoopAsked() throws Exception
	{
		// The file is empty. The media info provider lets the shadow player accept any path.
		File file = File.createTempFile("sound", ".ogg");
		file.deleteOnExit();
		HotDogMediaPlayer player = new HotDogMediaPlayer(context);
		player.play(file.getPath(), 1);
		MediaPlayer mp = (MediaPlayer) field(player, "mPlayer");
		assertTrue(mp.isPlaying());
		assertTrue(mp.isLooping());
		player.play(file.getPath(), 0);
		assertTrue(mp.isPlaying());
		assertFalse(mp.isLooping());

		// each load closes the file it opened
		File fds = new File("/proc/self/fd");
		// Counts this process's open descriptors, which works only where /proc exists.
		int open = fds.list().length;
		for (int i = 0; i < 20; ++i)
			player.load(file.getPath());
		// Twenty loads that each leaked a descriptor would exceed this margin of 10 for unrelated
		// descriptors.
		assertTrue(fds.list().length < open + 10);
	}

	@Test
	public void volumeReachesPlayersAndMusicStream() throws Exception
	{
		manager.play("shout", 0);
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 10, 0);
		manager.set_volume(100);
		// After set_volume(100), the player's volume should equal the stream volume over its
		// maximum; for example, 10 of 15 gives about 0.667.
		float expected = 10f / audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		assertEquals(expected, shadowOf(player(1)).getLeftVolume(), 0.001f);

		manager.setVolumeUp();
		assertTrue(music() > 10);
		manager.setVolumeDwn();
		manager.setVolumeDwn();
		assertTrue(music() < 10);
	}

	@Test
	public void silentModeFromVolumeOrRinger()
	{
		assertFalse(manager.isSlientMode());
		// Silent and vibrate ringer modes both count as silent, and so does a music volume of 0
		// under the normal ringer.
		audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
		assertTrue(manager.isSlientMode());
		audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
		assertTrue(manager.isSlientMode());
		audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
		assertTrue(manager.isSlientMode());
	}

	@Test
	public void mediaModeSavesAndRestoresRinger()
	{
		audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
		// Mode 0 should switch the ringer to normal and mode 1 should restore the mode saved
		// before.
		manager.setMediaMode(0);
		assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
		manager.setMediaMode(1);
		assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
	}
}
