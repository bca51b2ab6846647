package com.eltavan.media;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;

import com.eltavan.DarkShrine.R;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HotDogMediaManagerTest
{
	HotDogMediaManager manager;

	static Object field(Object owner, String name) throws Exception
	{
		Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}

	@Before
	public void setUp() throws Exception
	{
		// the singleton and the channel counter outlive a test in the same sandbox
		Field f = HotDogMediaManager.class.getDeclaredField("manager");
		f.setAccessible(true);
		f.set(null, null);
		f = HotDogMediaManager.class.getDeclaredField("mChannel");
		f.setAccessible(true);
		f.set(null, 1);
		manager = HotDogMediaManager.getInstance(RuntimeEnvironment.getApplication());
		manager.set_init();
	}

	SoundPool pool() throws Exception
	{
		return (SoundPool) field(field(manager, "mSoundPool"), "mPool");
	}

	@Test
	public void loadedSoundPlaysInSoundPool() throws Exception
	{
		manager.set_loadfile("getitem");
		manager.play("getitem", 0);
		assertTrue(shadowOf(pool()).wasResourcePlayed(R.raw.getitem));
	}
}
