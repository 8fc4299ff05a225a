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
 * Lines: "wait MS", "tap FX FY" (fractions of the screen), "back", "shot NAME" (PNG under target/shots).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Play {

	@Test
	public void play() throws Exception {
		Device device = new Device();
		File shots = new File("target/shots");
		shots.mkdirs();
		for (String line : Files.readAllLines(new File(System.getProperty("script", "scripts/example.txt")).toPath())) {
			String[] w = line.trim().split("\\s+");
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
						device.frame().compress(Bitmap.CompressFormat.PNG, 100, out);
					}
					break;
				default:
					continue;
			}
			System.out.println(line.trim() + "  ->  " + device.status());
		}
	}
}
