package com.calnozo.hospital;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;

/**
 * The start: plays the game on the Robolectric device from a script (-Dscript=FILE).
 * Lines: "wait MS", "tap FX FY" (fractions of the screen), "back", "shot NAME" (PNG under target/shots);
 * "pref KEY VALUE" lines before the others preset progress in the game's preferences ("pref msg_* true":
 * every tutorial message seen).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Play {

	@Test
	public void play() throws Exception {
		Device device = null;
		File shots = new File("target/shots");
		shots.mkdirs();
		// Default script when -Dscript is not given.
		for (String line : Files.readAllLines(new File(System.getProperty("script", "scripts/example.txt")).toPath())) {
			// A blank line trims to "", so w[0] is empty and the line is skipped.
			String[] w = line.trim().split("\\s+");
			if (w[0].isEmpty() || w[0].startsWith("#"))
				continue;
			// Presets only before the launch; a pref line after it reaches default and throws.
			if (w[0].equals("pref") && device == null) {
				// progress preset before the launch, in the activity's preferences
				if (w[1].equals("msg_*"))
					Device.tutorialSeen(Device.preferences().edit()).commit();
				else if (w[2].equals("true") || w[2].equals("false"))
					Device.preferences().edit().putBoolean(w[1], Boolean.parseBoolean(w[2])).commit();
				else
					Device.preferences().edit().putInt(w[1], Integer.parseInt(w[2])).commit();
				continue;
			}
			// Launched at the first non-pref line, so every preset is written first.
			if (device == null)
				device = new Device();
			switch (w[0]) {
				case "wait":
					device.waitMs(Long.parseLong(w[1]));
					break;
				case "tap":
					device.tap(Float.parseFloat(w[1]), Float.parseFloat(w[2]));
					break;
				case "back":
					device.back();
					break;
				case "shot":
					try (OutputStream out = new FileOutputStream(new File(shots, w[1] + ".png"))) {
						// A PNG bitmap only because the class runs in NATIVE graphics mode.
						device.frame().compress(Bitmap.CompressFormat.PNG, 100, out);
					}
					break;
				default:
					throw new IllegalArgumentException(line);
			}
			// Each line echoes the game's state after it ran.
			System.out.println(line.trim() + "  ->  " + device.status());
		}
	}
}
