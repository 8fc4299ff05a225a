/*
 * Tests of the map screen built on HospitalTest's helpers. toFirstEmergency starts at level 3 with
 * chosen points and waits until one emergency order exists at 3.1 s; the tests then open MapView,
 * pick the ambulance and tap the order's house. The delivery state read through
 * getDeliveryState(0) is 3 after dispatch and 5 on delivery, and it returns to 0 once the trip is
 * over or when no ambulance goes out.
 */
package com.calnozo.hospital;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.calnozo.hospital.animated.AnimatedOrder;
import com.calnozo.hospital.main.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class MapTest {

	// Map positions on the 480x800 screen, as fractions {x, y}
	static final float[] MAP = {0.751f, 0.915f}, HOSPITAL = {0.249f, 0.915f}, AMBULANCE = {0.25f, 0.781f}, PLUS = {0.5f, 0.56f},
			UPGRADE = {0.341f, 0.527f}, LEVELUP_OK = {0.5f, 0.605f};

	/** The hospital at level 3 with its first emergency called in. */
	static Device toFirstEmergency(int points) {
		// The starting points are a parameter because each test needs a different margin to a
		// level or to the penalty.
		Device.tutorialSeen(Device.preferences().edit()).putInt("level", 3).putInt("points", points).commit();
		Device device = HospitalTest.toHospital();
		HospitalTest.waitUntil(device, 3100);
		assertEquals(1, device.activity.getOrders().size());
		return device;
	}

	static void tapHouse(Device device, AnimatedOrder order) {
		// Houses lie on a grid: x = 0.0714 + 0.1429·column is the centre of a seventh of the
		// width, so column 2 is at 0.357; rows start at y = 0.1748 and are 0.0643 apart.
		device.tap(0.0714f + 0.1429f * order.getColumn(), 0.1748f + 0.0643f * order.getRow());
	}

	@Test
	public void theAmbulanceAnswersAnEmergencyAndBringsThePatientIn() {
		// 65 points plus 10 for the delivery make 75, enough for level 4, so the level-up panel
		// appears on the map.
		Device device = toFirstEmergency(65);
		AnimatedOrder emergency = device.activity.getOrders().peek();
		HospitalTest.tap(device, MAP);
		assertEquals("MapView", device.screenName());
		device.closeDialogs();
		HospitalTest.tap(device, AMBULANCE);
		tapHouse(device, emergency);
		assertEquals(3, device.activity.getDeliveryState(0));
		while (!emergency.isDelivered())
			device.waitMs(Device.FRAME);
		assertEquals(5, device.activity.getDeliveryState(0));
		// +10 points reach level 4: its panel shows in the map
		assertEquals(4, device.activity.getLevel());
		assertTrue((Boolean) Device.field(device.view(), "leveluploaded"));
		HospitalTest.tap(device, LEVELUP_OK);
		assertFalse(device.activity.isPaused());
		// Counted after the panel, so only the patient the ambulance brings in raises the number
		// before the state returns to 0.
		int present = HospitalTest.patientsPresent(device.activity);
		while (device.activity.getDeliveryState(0) != 0)
			device.waitMs(Device.FRAME);
		assertTrue(HospitalTest.patientsPresent(device.activity) > present);
		HospitalTest.tap(device, HOSPITAL);
		device.waitMs(200);
		assertEquals("KitchenView", device.screenName());
	}

	@Test
	public void anEmergencyLeftTooLongFailsAndItsLitBlockSendsNoAmbulance() {
		// The emergency fails 180 s after its arrival at 3.1 s; the points fall from 80 to 50, and
		// tapping the failed house sends no ambulance.
		Device device = toFirstEmergency(80);
		AnimatedOrder emergency = device.activity.getOrders().peek();
		HospitalTest.tap(device, MAP);
		device.closeDialogs();
		HospitalTest.tap(device, AMBULANCE);
		HospitalTest.waitUntil(device, 3100 + 180000 + 100);
		assertTrue(emergency.isFailed());
		assertEquals(50, device.activity.getPoints());
		tapHouse(device, emergency);
		device.waitMs(500);
		assertEquals(0, device.activity.getDeliveryState(0));
	}

	@Test
	public void theAmbulanceUpgradeTakesExactlyItsPriceAndTheBackKeyClosesItsPanel() {
		// Exactly 20 money, with the upgrade's notice already marked shown, so the upgrade leaves
		// 0, removes the plus icon and swaps the ambulance picture to level 2.
		Device.tutorialSeen(Device.preferences().edit()).putInt("level", 6).putInt("points", 140).putInt("money", 20)
				.putBoolean("upgrade_shown_D_U1", true).commit();
		Device device = HospitalTest.toHospital();
		HospitalTest.tap(device, MAP);
		HospitalTest.tap(device, PLUS);
		assertTrue((Boolean) Device.field(device.view(), "upgradeloaded"));
		// The back key closes only the upgrade panel, without pausing the game or opening the
		// options overlay.
		device.back();
		assertFalse((Boolean) Device.field(device.view(), "upgradeloaded"));
		assertFalse(device.activity.isPaused());
		assertFalse((Boolean) Device.field(device.view(), "options_loaded"));
		HospitalTest.tap(device, PLUS);
		HospitalTest.tap(device, UPGRADE);
		assertEquals(1, device.activity.getDeliveryUpgrade());
		assertEquals(0, device.activity.getMoney());
		assertNull(Device.field(device.view(), "appplus"));
		Bitmap ambulance = (Bitmap) Device.field(((Object[]) Device.field(device.view(), "deliverers"))[0], "bmp");
		assertEquals(R.drawable.ambulance_lvl2, Shadows.shadowOf(ambulance).getCreatedFromResId());
		assertFalse(device.activity.isPaused());
	}

	@Test
	public void pauseInTheMapByButtonAndBackKeyThenQuit() {
		// The pause button and the back key each toggle the same pause overlay before the quit to
		// the menu.
		Device device = toFirstEmergency(35);
		HospitalTest.tap(device, MAP);
		device.closeDialogs();
		HospitalTest.tap(device, AMBULANCE);
		HospitalTest.tap(device, HospitalTest.PAUSE);
		assertTrue(device.activity.isPaused());
		assertTrue((Boolean) Device.field(device.view(), "options_loaded"));
		HospitalTest.tap(device, HospitalTest.PAUSE);
		assertFalse(device.activity.isPaused());
		assertFalse((Boolean) Device.field(device.view(), "options_loaded"));
		device.back();
		assertTrue(device.activity.isPaused());
		device.back();
		assertFalse(device.activity.isPaused());
		MenuTest.quitToMenu(device);
	}
}
