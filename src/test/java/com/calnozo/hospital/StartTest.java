/*
 * Robolectric tests for start-up and SVGFont. One steps a Device through both splashes to the
 * sound screen, checking fonts and level on the way. The other checks that missing characters add
 * no width and that an unfilled shape does not stop later glyphs loading.
 */
package com.calnozo.hospital;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.calnozo.hospital.images.SVGFont;
import com.calnozo.hospital.main.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void launchShowsBothSplashesWithTheirFontsThenTheSoundScreen() {
		Device device = new Device();
		// The waits add up: 500 ms falls in the first splash, 3000 ms in the second, and 5500 ms
		// is past both.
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

	@Test
	public void fontsSkipCharactersTheyLackAndKeepTheGlyphsAfterAnUnfilledShape() {
		Context app = RuntimeEnvironment.getApplication();
		SVGFont brady = new SVGFont(app, R.raw.brady_concat, true);
		// With a delta of 0, the character the font lacks must add exactly no width.
		assertEquals(brady.measure("AB"), brady.measure("A\u4e2dB"), 0);
		brady.renderString(new Canvas(), new Paint(), "A\u4e2dB");
		// a font file whose first glyph holds a shape filled with none
		String svg = "<font><svg id=\"A\" width=\"30px\" height=\"50px\" viewBox=\"0 0 30 50\"><rect x=\"0\" y=\"0\" width=\"30\" height=\"50\" fill=\"none\"/></svg>"
				+ "<svg id=\"B\" width=\"40px\" height=\"50px\" viewBox=\"0 0 40 50\"><rect x=\"0\" y=\"0\" width=\"40\" height=\"50\"/></svg></font>";
		Resources res = app.getResources();
		// The wrapper returns the inline SVG for any raw id, so the font below can be built with
		// id 0.
		Context file = new ContextWrapper(app) {
			@Override
			public Resources getResources() {
				return new Resources(res.getAssets(), res.getDisplayMetrics(), res.getConfiguration()) {
					@Override
					public InputStream openRawResource(int id) {
						return new ByteArrayInputStream(svg.getBytes(StandardCharsets.UTF_8));
					}
				};
			}
		};
		// Getting 40 for B shows glyph B was still read after glyph A's unfilled rectangle.
		assertEquals(40, new SVGFont(file, 0, true).measure("B"), 0.01);
	}
}
