package com.calnozo.hospital;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void launchShowsBothSplashesWithTheirFontsThenTheSoundScreen() {
		Device device = new Device();
		device.waitMs(500);
		assertEquals("SplashC2MView", device.screenName());
		device.waitMs(2500);
		assertEquals("SplashRocktasticView", device.screenName());
		assertTrue(device.activity.getBrady().measure("ÁÑ$,9") > 0);
		assertTrue(device.activity.getKomika().measure("ÜÇ¿") > 0);
		device.waitMs(2500);
		assertEquals("SoundView", device.screenName());
		assertTrue(device.activity.getCartoon().measure("LVL 1") > 0);
		assertEquals(1, device.activity.getLevel());
	}
}
