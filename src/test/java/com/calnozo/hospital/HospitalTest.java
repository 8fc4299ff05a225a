/*
 * Robolectric tests that play the hospital screen through a Device: each test presets progress in
 * the activity's preferences, goes through the menu's Play and then drives taps, the back key and
 * the game clock, checking state through the activity's getters and private view fields read by
 * reflection. Patients are read by room index, with the lobby at 5 and rooms 0, 1 and 2 as
 * General, X-ray and Pharmacy, which is where sends to those rooms land. portraitsInUse and
 * patientsPresent are compared to check that the static portrait flags in Patient match the
 * patients actually present.
 */
package com.calnozo.hospital;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.calnozo.hospital.activities.MainActivity;
import com.calnozo.hospital.animated.Patient;
import com.calnozo.hospital.main.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HospitalTest {

	// Hospital positions on the 480x800 screen, as fractions {x, y}
	static final float[] LOBBY = {0.5f, 0.43f}, GENERAL = {0.16f, 0.468f}, XRAY = {0.171f, 0.246f}, PHARMACY = {0.512f, 0.229f},
			OPERATING = {0.847f, 0.254f}, CAFETERIA = {0.835f, 0.479f}, SEND_TO_LOBBY = {0.5f, 0.589f}, PAUSE = {0.943f, 0.052f},
			GENERAL_UPGRADE = {0.225f, 0.431f}, SPEEDUP = {0.423f, 0.465f}, CALMDOWN = {0.423f, 0.396f}, LEVELUP_OK = {0.5f, 0.605f};
	/**
	 * SLOTS is the y fraction of the row of patient seats; the three TAGS_Y rows are the upgrade
	 * panel's options, which roomsAreBoughtAndUpgradedForMoney shows act on capacity, procedure
	 * time and stress cap, in that order.
	 */
	static final float SLOTS = 0.781f, TAGS_X = 0.679f;
	static final float[] TAGS_Y = {0.371f, 0.451f, 0.532f};

	/**
	 * The one-second wait lets the view switch before the check; KitchenView is the class of the
	 * hospital screen.
	 */
	static Device toHospital() {
		Device device = Device.toMenu();
		device.tap(0.5f, MenuTest.PLAY);
		device.waitMs(1000);
		assertEquals("KitchenView", device.screenName());
		return device;
	}

	static void tap(Device device, float[] at) {
		device.tap(at[0], at[1]);
	}

	/**
	 * Seat i is tapped at x = 0.1 + 0.2·i, the centre of the i-th fifth of the width, so seat 0 is
	 * at 0.1 and seat 2 at 0.5.
	 */
	static void slot(Device device, int i) {
		device.tap(0.1f + 0.2f * i, SLOTS);
	}

	/** Sends the patient in slot i of the room shown to a room. */
	static void send(Device device, int i, float[] room) {
		// The seat tap opens that patient's card and the room tap then moves the patient, so i
		// must be a seat of the room currently shown.
		slot(device, i);
		tap(device, room);
	}

	/**
	 * Advances one FRAME at a time and stops at the first frame whose clock is at or past time, so
	 * it can overshoot by up to 40 ms; if the clock is already there it returns at once.
	 */
	static void waitUntil(Device device, long time) {
		while (device.activity.getTime() < time)
			device.waitMs(Device.FRAME);
	}

	static Patient at(Device device, int room, int slot) {
		return device.activity.getPatients(room)[slot];
	}

	/**
	 * Counts the set flags in Patient's static active array, one per portrait in use.
	 */
	static int portraitsInUse() {
		int n = 0;
		for (boolean used : (boolean[]) Device.field(Patient.class, "active"))
			if (used)
				n++;
		return n;
	}

	/**
	 * A slot counts only if it holds a patient object that is not an empty seat; each room is
	 * scanned only up to its current capacity.
	 */
	static int patientsPresent(MainActivity activity) {
		int n = 0;
		for (int room = 0; room < 6; room++)
			for (int i = 0; i < activity.getCapacity(room); i++)
				if (activity.getPatients(room)[i] != null && !activity.getPatients(room)[i].isEmpty())
					n++;
		return n;
	}

	@Test
	public void tutorialTreatmentCuresPayAndPatientsMoveOnOrBackToTheLobby() {
		// No tutorialSeen here, so the tutorial dialogs run and closeDialogs follows every step.
		Device device = toHospital();
		device.closeDialogs();
		tap(device, LOBBY);
		device.closeDialogs();
		// Both lobby patients are kept before anything moves, so later checks can follow them by
		// identity with assertSame as they change rooms.
		Patient single = at(device, 5, 0), twofold = at(device, 5, 1);
		slot(device, 0);
		device.closeDialogs();
		assertTrue((Boolean) Device.field(device.view(), "orderloaded"));
		tap(device, GENERAL);
		device.closeDialogs();
		assertSame(single, at(device, 0, 0));
		device.waitMs(6500);
		// One cure in the general room after 6.5 s pays 10 money and 2 points from a zero start.
		assertEquals(10, device.activity.getMoney());
		assertEquals(2, device.activity.getPoints());
		device.closeDialogs();
		// two ailments: the general room first, then on to the pharmacy
		for (float[] step : new float[][] {LOBBY, {0.1f, SLOTS}, GENERAL}) {
			tap(device, step);
			device.closeDialogs();
		}
		device.waitMs(6500);
		device.closeDialogs();
		assertEquals(3, device.activity.getPoints());
		assertSame(twofold, at(device, 0, 0));
		// From the general room's card the same patient goes on to the pharmacy, room 2, which
		// frees seat 0 of room 0.
		for (float[] step : new float[][] {GENERAL, {0.1f, SLOTS}, PHARMACY}) {
			tap(device, step);
			device.closeDialogs();
		}
		assertSame(twofold, at(device, 2, 0));
		assertTrue(at(device, 0, 0).isEmpty());
		// a patient sent back to the lobby from a room
		for (float[] step : new float[][] {PHARMACY, {0.1f, SLOTS}, SEND_TO_LOBBY}) {
			tap(device, step);
			device.closeDialogs();
		}
		assertSame(twofold, at(device, 5, 0));
		assertTrue(at(device, 2, 0).isEmpty());
	}

	@Test
	public void fullOrOverstressedRoomsRefuseAndARoomReorders() {
		// Keeps messages 8 and 59 unshown and gives the X-ray room (room 1) two seats, so that a
		// third patient sent there finds it full.
		Device.tutorialSeen(Device.preferences().edit()).putBoolean("msg_8", false).putBoolean("msg_59", false).putInt("cap1", 2).commit();
		Device device = toHospital();
		tap(device, LOBBY);
		Patient first = at(device, 5, 0), second = at(device, 5, 1);
		send(device, 0, XRAY);
		send(device, 0, XRAY);
		// the lobby and the treatment rooms are empty again: two more patients
		device.waitMs(200);
		Patient third = at(device, 5, 0);
		assertFalse(third.isEmpty());
		// The refused send leaves the third patient in the lobby and records dialog 108 in the
		// view.
		send(device, 0, XRAY);
		assertSame(third, at(device, 5, 0));
		assertEquals(108, Device.field(device.view(), "last_dialog"));
		device.closeDialogs();
		tap(device, XRAY);
		// Tapping seat 1 and then seat 0 in the X-ray room swaps the two patients, so second ends
		// at seat 0 and first at seat 1.
		slot(device, 1);
		slot(device, 0);
		assertSame(second, at(device, 1, 0));
		assertSame(first, at(device, 1, 1));
		// 26 s on, the two waiting patients' stress passes the room's capacity
		waitUntil(device, 26000);
		assertTrue(device.activity.getStress(1) >= 1);
		tap(device, LOBBY);
		send(device, 0, XRAY);
		assertSame(third, at(device, 5, 0));
		assertEquals(159, Device.field(device.view(), "last_dialog"));
	}

	@Test
	public void angryPatientLeavesWithAPenaltyDownToTheThresholdClosingACardOnTheRoom() {
		// Starts at 30 points with three X-ray seats, so both the drop from 30 to 10 and the stop
		// at 0 can be seen.
		Device.tutorialSeen(Device.preferences().edit()).putInt("points", 30).putInt("cap1", 3).commit();
		Device device = toHospital();
		send(device, 0, XRAY);
		send(device, 0, XRAY);
		device.waitMs(200);
		send(device, 1, XRAY);
		tap(device, XRAY);
		Patient second = at(device, 1, 1);
		// the first patient (one ailment: 40 s) is about to leave; a card is open on the one behind him
		waitUntil(device, 39000);
		slot(device, 1);
		assertTrue((Boolean) Device.field(device.view(), "orderloaded"));
		waitUntil(device, 40800);
		assertEquals(10, device.activity.getPoints());
		assertSame(second, at(device, 1, 0));
		assertFalse((Boolean) Device.field(device.view(), "orderloaded"));
		assertEquals(-1, Device.field(device.view(), "patient_select"));
		// the next one leaves from the lobby: the penalty stops at level 1's threshold
		waitUntil(device, 42500);
		// The next departure would cost another 20, but the points go only from 10 to 0, and the
		// portrait count still matches the patients present.
		assertEquals(0, device.activity.getPoints());
		assertEquals(patientsPresent(device.activity), portraitsInUse());
	}

	@Test
	public void anAngryDepartureFromALaterSlotKeepsTheTreatmentInProgress() {
		// Three general seats and two X-ray seats, so the leaving patient can sit behind the
		// two-ailment one in seat 2 of room 0.
		Device.tutorialSeen(Device.preferences().edit()).putInt("cap0", 3).putInt("cap1", 2).commit();
		Device device = toHospital();
		tap(device, LOBBY);
		send(device, 0, XRAY);
		send(device, 0, XRAY);
		device.waitMs(200);
		send(device, 1, GENERAL);
		tap(device, XRAY);
		Patient twofold = at(device, 1, 1), leaving = at(device, 1, 0);
		send(device, 1, GENERAL);
		send(device, 0, GENERAL);
		assertSame(leaving, at(device, 0, 2));
		// the two-ailment patient moves to the front and is treated while the last one leaves angry
		waitUntil(device, 36500);
		tap(device, GENERAL);
		slot(device, 1);
		slot(device, 0);
		assertSame(twofold, at(device, 0, 0));
		waitUntil(device, 41000);
		assertTrue(at(device, 0, 2).isEmpty());
		assertSame(twofold, at(device, 0, 0));
		// At 41 s seat 2 is empty but the patient at seat 0 keeps a progress strictly between 0
		// and 1, so the departure did not reset the treatment in progress.
		float progress = twofold.getProgress(device.activity.getTime());
		assertTrue(progress > 0 && progress < 1);
	}

	@Test
	public void reputationRaisesTheLevelAndItsPanelOpensTheXrayRoom() {
		// At 9 points one cure, worth 2, reaches level 2; its panel pauses the game until
		// LEVELUP_OK, after which appitems[1] has one entry and the view's upimg[1] is set.
		Device.tutorialSeen(Device.preferences().edit()).putInt("points", 9).commit();
		Device device = toHospital();
		send(device, 0, GENERAL);
		device.waitMs(6500);
		assertEquals(2, device.activity.getLevel());
		assertTrue((Boolean) Device.field(device.view(), "leveluploaded"));
		assertTrue(device.activity.isPaused());
		tap(device, LEVELUP_OK);
		assertFalse((Boolean) Device.field(device.view(), "leveluploaded"));
		assertFalse(device.activity.isPaused());
		assertEquals(1, MainActivity.appitems[1].length);
		assertNotNull(((Object[]) Device.field(device.view(), "upimg"))[1]);
	}

	@Test
	public void roomMessagesDueInTheSameFrameShowOneAfterTheOther() {
		Device.tutorialSeen(Device.preferences().edit()).putInt("level", 10).putInt("points", 350).putInt("money", 300)
				.putBoolean("msg_44", false).putBoolean("msg_47", false).commit();
		Device device = toHospital();
		List<Object> shown = new ArrayList<>();
		// Each dialog's number is recorded before it is tapped away, so the list shows the order;
		// the queued overlay list must be empty at the end.
		while ((Boolean) Device.field(device.view(), "dialogloaded")) {
			shown.add(Device.field(device.view(), "last_dialog"));
			device.tap(0.5f, 0.63f);
		}
		assertEquals(Arrays.asList(144, 145, 147, 148), shown);
		assertTrue(((List<?>) Device.field(device.view(), "overmenu")).isEmpty());
	}

	/**
	 * Returns the drawable resource id that the bitmap of the named room object in the view was
	 * created from.
	 */
	static int picture(Device device, String room) {
		return Shadows.shadowOf((Bitmap) Device.field(Device.field(device.view(), room), "bmp")).getCreatedFromResId();
	}

	@Test
	public void roomsAreBoughtAndUpgradedForMoney() {
		// With 2000 money, one tap each buys X-ray, Operating and Cafeteria for 50, 250 and 100,
		// leaving 1600; the three general upgrades then cost 80, 40 and 60, leaving 1480.
		Device.tutorialSeen(Device.preferences().edit()).putInt("level", 10).putInt("points", 350).putInt("money", 2000).commit();
		Device device = toHospital();
		tap(device, XRAY);
		tap(device, OPERATING);
		tap(device, CAFETERIA);
		assertEquals(1, device.activity.getCapacity(1));
		assertEquals(1, device.activity.getCapacity(3));
		assertEquals(1, device.activity.getCapacity(4));
		assertEquals(2000 - 50 - 250 - 100, device.activity.getMoney());
		tap(device, GENERAL_UPGRADE);
		assertTrue((Boolean) Device.field(device.view(), "upgradeloaded"));
		device.tap(TAGS_X, TAGS_Y[0]);
		assertEquals(3, device.activity.getCapacity(0));
		tap(device, GENERAL_UPGRADE);
		device.tap(TAGS_X, TAGS_Y[1]);
		// The second option lowers room 0's procedure time to 5000 ms, against 6000 after a reset,
		// and switches the room's picture to its level-2 drawable.
		assertEquals(5000, device.activity.getProcedureTime(0));
		assertEquals(R.drawable.interiorgeneral_lvl2, picture(device, "oven1"));
		tap(device, GENERAL_UPGRADE);
		device.tap(TAGS_X, TAGS_Y[2]);
		assertEquals(150, device.activity.getStressCap(0));
		assertEquals(1600 - 80 - 40 - 60, device.activity.getMoney());
		assertEquals(1, device.activity.getSharedPref().getInt("ptime0", 0));
		assertFalse(device.activity.isPaused());
	}

	@Test
	public void boostersComeEvery140SecondsFromLevel4AndActOnThePatients() {
		// At level 4 no booster exists at 139 s; the loop after 140.5 s waits for a lobby patient
		// with stress of at least 0.3, so that the calm-down has something to lower.
		Device.tutorialSeen(Device.preferences().edit()).putInt("level", 4).putInt("points", 70).commit();
		Device device = toHospital();
		waitUntil(device, 139000);
		assertNull(Device.field(device.view(), "speedup"));
		waitUntil(device, 140500);
		while (at(device, 5, 0).isEmpty() || at(device, 5, 0).getStress() < 0.3f)
			device.waitMs(Device.FRAME);
		Patient patient = at(device, 5, 0);
		float stress = patient.getStress();
		tap(device, CALMDOWN);
		assertTrue(patient.getStress() < stress - 0.2f);
		assertNull(Device.field(device.view(), "calmdown"));
		float[][] rooms = {GENERAL, XRAY, PHARMACY, OPERATING, CAFETERIA};
		// ailment / 5 picks the room, so an ailment of 7 gives index 1, XRAY.
		send(device, 0, rooms[patient.getAilments()[0] / 5]);
		device.waitMs(1000);
		tap(device, SPEEDUP);
		float progress = patient.getProgress(device.activity.getTime());
		device.waitMs(1200);
		// twice the speed: 1.2 s of a 6 s procedure are 40 %
		assertTrue(patient.getProgress(device.activity.getTime()) > progress + 0.3f);
		assertNull(Device.field(device.view(), "speedup"));
		assertFalse(device.activity.hasSpeedUp(device.activity.getTime()));
	}

	@Test
	public void pauseOverlayAndBackKey() {
		Device.tutorialSeen(Device.preferences().edit()).commit();
		Device device = toHospital();
		// the back key closes a patient's card: the next tap on a room selects it
		tap(device, LOBBY);
		Patient waiting = at(device, 5, 0);
		slot(device, 0);
		device.back();
		assertFalse((Boolean) Device.field(device.view(), "orderloaded"));
		tap(device, GENERAL);
		assertSame(waiting, at(device, 5, 0));
		// the back key pauses and resumes
		device.back();
		assertTrue(device.activity.isPaused());
		assertTrue((Boolean) Device.field(device.view(), "options_loaded"));
		device.back();
		assertFalse(device.activity.isPaused());
		// the pause button opens the overlay and closes it
		tap(device, PAUSE);
		assertTrue(device.activity.isPaused());
		// While the overlay is open, the left and right buttons on this row switch off music and
		// sound in the preferences.
		device.tap(0.372f, 0.543f);
		assertFalse(device.activity.getSharedPref().getBoolean("music_on", true));
		device.tap(0.628f, 0.543f);
		assertFalse(device.activity.getSharedPref().getBoolean("sound_on", true));
		tap(device, PAUSE);
		assertFalse(device.activity.isPaused());
		assertFalse((Boolean) Device.field(device.view(), "options_loaded"));
		assertTrue(((java.util.List<?>) Device.field(device.view(), "overmenu")).isEmpty());
		// its back button resumes, its quit goes to the main menu and drops the game's patients
		tap(device, PAUSE);
		// The overlay's back button resumes play; after a quit and a new Play the lobby again
		// holds two patients, each with exactly one portrait flag.
		device.tap(0.258f, 0.629f);
		assertFalse(device.activity.isPaused());
		MenuTest.quitToMenu(device);
		device.tap(0.5f, MenuTest.PLAY);
		device.waitMs(1000);
		assertEquals(2, patientsPresent(device.activity));
		assertEquals(2, portraitsInUse());
	}

	@Test
	public void level45With7500PointsShowsTheVictoryWithItsMusic() {
		// One cure's points lift 7499 past 7500 at level 45; the loop waits until a lobby patient
		// exists to send.
		Device.tutorialSeen(Device.preferences().edit()).putInt("level", 45).putInt("points", 7499).commit();
		Device device = toHospital();
		Object player = Device.field(device.activity.getMusic(), "current_player");
		while (at(device, 5, 0).isEmpty())
			device.waitMs(Device.FRAME);
		send(device, 0, GENERAL);
		device.waitMs(6500);
		assertTrue((Boolean) Device.field(device.view(), "isvictory"));
		assertTrue((Boolean) Device.field(device.view(), "leveluploaded"));
		assertNotSame(player, Device.field(device.activity.getMusic(), "current_player"));
		assertTrue(device.musicPlaying());
		assertTrue(device.activity.getSharedPref().getBoolean("victory_shown", false));
	}

	@Test
	public void progressIsSavedAndLoadedAtTheNextStart() {
		Device.tutorialSeen(Device.preferences().edit()).commit();
		Device device = toHospital();
		tap(device, LOBBY);
		send(device, 0, GENERAL);
		device.waitMs(6500);
		assertEquals(10, device.activity.getMoney());
		// The activity is destroyed, and the new Device starts from the same preferences, so level
		// 1, 10 money and 2 points must come back from storage.
		device.controller.pause().stop().destroy();
		Device next = new Device();
		next.waitMs(5500);
		assertEquals(1, next.activity.getLevel());
		assertEquals(10, next.activity.getMoney());
		assertEquals(2, next.activity.getPoints());
	}
}
