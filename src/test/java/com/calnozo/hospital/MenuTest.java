/*
 * Tests of the main menu screens: options toggles saved in the preferences, the reset confirm,
 * help paging and the quit confirm. Each test reaches the menu with Device.toMenu and taps at
 * fixed fractions of the screen. quitToMenu and openOptions are shared with the hospital, map and
 * language tests.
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
public class MenuTest {

	// Menu positions on the 480x800 screen, as fractions
	static final float PLAY = 0.538f, OPTIONS = 0.632f, HELP = 0.712f;
	/**
	 * RESET and TOGGLES are rows of the options screen; OK_X and NO_X are the left and right
	 * buttons of a confirm dialog on the CONFIRM row; HELP_ROW holds the help screen's back,
	 * return and forward buttons.
	 */
	static final float RESET = 0.699f, TOGGLES = 0.778f, OK_X = 0.358f, NO_X = 0.642f, CONFIRM = 0.797f, HELP_ROW = 0.802f;

	static void openOptions(Device device) {
		device.tap(0.5f, OPTIONS);
		device.waitMs(500);
		assertTrue((Boolean) Device.field(device.view(), "options_loaded"));
	}

	@Test
	public void optionsTogglesAreSavedAndActOnTheMusicThenBackReturns() {
		Device device = Device.toMenu();
		openOptions(device);
		SharedPreferences prefs = device.activity.getSharedPref();
		// The left toggle is music: the first tap stops the player and the second restarts it,
		// with both states saved under music_on.
		device.tap(0.372f, TOGGLES);
		assertFalse(prefs.getBoolean("music_on", true));
		assertFalse(device.musicPlaying());
		device.tap(0.372f, TOGGLES);
		assertTrue(prefs.getBoolean("music_on", false));
		assertTrue(device.musicPlaying());
		device.tap(0.628f, TOGGLES);
		assertFalse(prefs.getBoolean("sound_on", true));
		// This is the options screen's back button, which returns to the menu.
		device.tap(0.258f, 0.863f);
		device.waitMs(500);
		assertTrue((Boolean) Device.field(device.view(), "menu_loaded"));
	}

	@Test
	public void resetNoKeepsProgressAndOkClearsIt() {
		// Progress is preset in several keys so that the reset can be seen clearing each one.
		Device.tutorialSeen(Device.preferences().edit()).putInt("level", 5).putInt("money", 100).putInt("points", 120)
				.putInt("cap1", 1).putInt("ptime0", 1).putInt("stress2", 1).commit();
		Device device = Device.toMenu();
		openOptions(device);
		device.tap(0.5f, RESET);
		device.tap(NO_X, CONFIRM);
		assertEquals(5, device.activity.getLevel());
		device.tap(0.5f, RESET);
		device.tap(OK_X, CONFIRM);
		SharedPreferences prefs = device.activity.getSharedPref();
		// After OK the game is back to its start: level 1, no money or points, no X-ray seats, two
		// general seats, a 6000 ms procedure and tutorial message 1 unshown again.
		assertEquals(1, device.activity.getLevel());
		assertEquals(0, device.activity.getMoney());
		assertEquals(0, device.activity.getPoints());
		assertEquals(0, device.activity.getCapacity(1));
		assertEquals(2, device.activity.getCapacity(0));
		assertEquals(6000, device.activity.getProcedureTime(0));
		assertEquals(0, prefs.getInt("stress2", -1));
		assertFalse(prefs.getBoolean("msg_1", true));
	}

	static void quitToMenu(Device device) {
		// The pause button, then the overlay's quit button; the wait lets MenuView replace the
		// game.
		device.tap(0.943f, 0.052f);
		device.tap(0.5f, 0.465f);
		device.waitMs(1000);
		assertEquals("MenuView", device.screenName());
	}

	@Test
	public void afterResetPatientsArriveOnTheNewGamesClock() {
		// Plays 40 s of one game, then resets and presets level 4 again, to check that a new
		// game's arrivals follow its own clock.
		Device.tutorialSeen(Device.preferences().edit()).putInt("level", 4).putInt("points", 70).commit();
		Device device = Device.toMenu();
		device.tap(0.5f, PLAY);
		device.waitMs(40000);
		quitToMenu(device);
		openOptions(device);
		device.tap(0.5f, RESET);
		device.tap(OK_X, CONFIRM);
		// the new game is played back up to level 4
		Device.tutorialSeen(Device.preferences().edit()).putInt("level", 4).putInt("points", 70).commit();
		device.tap(0.258f, 0.863f);
		device.waitMs(500);
		device.tap(0.5f, PLAY);
		device.waitMs(500);
		quitToMenu(device);
		device.tap(0.5f, PLAY);
		device.waitMs(8000);
		assertEquals(4, device.activity.getLevel());
		// a patient, or now and then an emergency, comes in every 3 s
		assertTrue(!device.activity.getPatients(5)[0].isEmpty() || !device.activity.getOrders().isEmpty());
	}

	@Test
	public void helpPagesForwardAndBackThenReturnsToTheMenu() {
		Device device = Device.toMenu();
		device.tap(0.5f, HELP);
		device.waitMs(500);
		assertEquals(0, Device.field(device.view(), "dialog_index"));
		assertTrue(((String[]) Device.field(device.view(), "dialog_lines")).length > 13);
		device.tap(0.792f, HELP_ROW);
		assertEquals(13, Device.field(device.view(), "dialog_index"));
		device.tap(0.223f, HELP_ROW);
		assertEquals(0, Device.field(device.view(), "dialog_index"));
		device.tap(0.5f, HELP_ROW);
		device.waitMs(500);
		assertTrue((Boolean) Device.field(device.view(), "menu_loaded"));
	}

	@Test
	public void quitAsksFirstByButtonAndByBackKey() {
		Device device = Device.toMenu();
		// The quit button and the back key open the same confirm: No keeps the activity running
		// and OK finishes it.
		device.tap(0.072f, 0.855f);
		device.tap(NO_X, CONFIRM);
		assertFalse(device.activity.isFinishing());
		device.back();
		device.tap(OK_X, CONFIRM);
		assertTrue(device.activity.isFinishing());
	}
}
