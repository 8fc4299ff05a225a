/*
 * Runs the menu, options, help, quit confirm and hospital screens once for each of five device
 * languages. Each run sets the default Locale before launch, checks the index the activity chose,
 * and checks that every string reachable from C2MValues' static fields has a glyph for each of its
 * characters in all three SVG fonts. Tapping through the screens then makes each one draw in that
 * language.
 */
package com.calnozo.hospital;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calnozo.hospital.c2m.C2MValues;
import com.calnozo.hospital.images.SVGFont;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.Collection;
import java.util.Locale;
import java.util.Map;

@RunWith(ParameterizedRobolectricTestRunner.class)
public class LanguagesTest {

	@Parameters(name = "{0}")
	public static Collection<Object[]> languages() {
		// Each row pairs a language code with the index getLanguage must return for it.
		return Arrays.asList(new Object[][] {{"en", 0}, {"fr", 1}, {"de", 2}, {"pt", 3}, {"es", 4}});
	}

	private final String language;
	private final int index;

	public LanguagesTest(String language, int index) {
		this.language = language;
		this.index = index;
	}

	/**
	 * Recurses through arrays of objects and skips primitive arrays and non-strings; each string
	 * is upper-cased in the game's locale, with © mapped to 'c', and every character must be a key
	 * of the font's alphabet map.
	 */
	private static void assertAllGlyphs(Object value, SVGFont font, Locale locale) {
		if (value instanceof String)
			for (char c : ((String) value).toUpperCase(locale).replace('\u00A9', 'c').toCharArray())
				assertTrue("glyph " + c, ((Map<?, ?>) Device.field(font, "alphabet")).containsKey(c));
		else if (value != null && value.getClass().isArray() && !value.getClass().getComponentType().isPrimitive())
			for (int i = 0; i < Array.getLength(value); i++)
				assertAllGlyphs(Array.get(value, i), font, locale);
	}

	@Test
	public void everyScreenDrawsInTheDeviceLanguage() throws Exception {
		// Set before the launch so that the new activity picks the language up.
		Locale.setDefault(new Locale(language));
		Device device = Device.toMenu();
		assertEquals(index, device.activity.getLanguage());
		// every text of the game has its glyphs in each font
		for (SVGFont font : new SVGFont[] {device.activity.getBrady(), device.activity.getKomika(), device.activity.getCartoon()})
			for (Field f : C2MValues.class.getFields())
				if (Modifier.isStatic(f.getModifiers()))
					assertAllGlyphs(f.get(null), font, device.activity.getLocale());
		// options and the reset confirm
		MenuTest.openOptions(device);
		device.tap(0.5f, MenuTest.RESET);
		device.tap(MenuTest.NO_X, MenuTest.CONFIRM);
		device.tap(0.258f, 0.863f);
		device.waitMs(500);
		// every help page
		device.tap(0.5f, MenuTest.HELP);
		device.waitMs(500);
		// Ten forward taps page through the help; the middle tap of the row then leaves it.
		for (int page = 0; page < 10; page++)
			device.tap(0.792f, MenuTest.HELP_ROW);
		device.tap(0.5f, MenuTest.HELP_ROW);
		device.waitMs(500);
		// the quit confirm
		device.tap(0.072f, 0.855f);
		device.tap(MenuTest.NO_X, MenuTest.CONFIRM);
		// the hospital: tutorial dialogs, the lobby, a patient's card and the pause overlay
		device.tap(0.5f, MenuTest.PLAY);
		device.waitMs(1000);
		device.closeDialogs();
		device.tap(0.5f, 0.43f);
		device.closeDialogs();
		device.tap(0.1f, 0.781f);
		device.closeDialogs();
		assertTrue((Boolean) Device.field(device.view(), "orderloaded"));
		device.back();
		device.back();
		assertTrue((Boolean) Device.field(device.view(), "options_loaded"));
	}
}
