/*
 * Robolectric tests launch the app on a simulated Device and wait to the sound screen. They tap
 * one side of it, then check the stored music and sound flags, the next screen and whether music
 * plays.
 */
package com.calnozo.hospital;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SoundScreenTest {

	/**
	 * The flags are written before the Device is built, so the launch starts with them. The 5500
	 * ms wait is the 500 + 2500 + 2500 ms that StartTest takes to reach this screen.
	 */
	static Device toSoundScreen(boolean music, boolean sound) {
		Device.preferences().edit().putBoolean("music_on", music).putBoolean("sound_on", sound).commit();
		Device device = new Device();
		device.waitMs(5500);
		assertEquals("SoundView", device.screenName());
		return device;
	}

	@Test
	public void onTurnsMusicAndSoundOnAndOpensTheMenuWithMusic() throws Exception {
		// Both flags start off, so the test passes only if the tap sets them.
		Device device = toSoundScreen(false, false);
		device.tap(0.3f, 0.5f);
		SharedPreferences prefs = device.activity.getSharedPref();
		assertTrue(prefs.getBoolean("music_on", false));
		assertTrue(prefs.getBoolean("sound_on", false));
		assertEquals("MenuView", device.screenName());
		assertTrue(device.musicPlaying());
	}

	@Test
	public void offTurnsMusicAndSoundOffAndOpensASilentMenu() throws Exception {
		// Both flags start on, so the test passes only if the tap clears them.
		Device device = toSoundScreen(true, true);
		device.tap(0.7f, 0.5f);
		SharedPreferences prefs = device.activity.getSharedPref();
		assertFalse(prefs.getBoolean("music_on", true));
		assertFalse(prefs.getBoolean("sound_on", true));
		assertEquals("MenuView", device.screenName());
		assertFalse(device.musicPlaying());
	}
}
