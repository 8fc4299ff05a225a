package com.calnozo.hospital;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.calnozo.hospital.activities.MainActivity;
import com.calnozo.hospital.animated.Patient;
import com.calnozo.hospital.c2m.C2MValues;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.config.ConfigurationRegistry;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.util.Arrays;

/**
 * Stand-in for the Android device under Robolectric: it launches MainActivity, gives
 * MediaPlayer its media, lets the game clock run, draws a frame of the content view
 * every FRAME ms and delivers taps and the back key, as the device would.
 */
public class Device {

	/**
	 * One frame of game time: waitMs rounds up to whole frames, so waitMs(100) runs 3 frames (120
	 * ms).
	 */
	public static final long FRAME = 40;

	public final ActivityController<MainActivity> controller;
	public final MainActivity activity;
	private Bitmap screen;

	public Device() {
		// Media host: every sound is a long track (a short looping one floods the shadow's scheduler)
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3 * 3600 * 1000, 0));
		// AsyncTasks run on their own thread; the device waits for each before the next frame
		ShadowPausedAsyncTask.overrideExecutor(task -> {
			// The task runs on its own thread, but the join makes execute() return only once it
			// has finished, so the next frame sees its result.
			Thread worker = new Thread(task);
			worker.start();
			try {
				worker.join();
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		});
		// A new process: no portrait is taken yet and no empty seat is cached
		Arrays.fill((boolean[]) field(Patient.class, "active"), false);
		// These arrays are static and outlive a Device; the save-and-load test builds a second
		// Device that would otherwise inherit the first one's portraits.
		Arrays.fill((Object[]) field(Patient.class, "saved_empty"), null);
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
	}

	/** The activity's own preferences (getPreferences(0)), to preset progress before the launch. */
	public static SharedPreferences preferences() {
		// The file name must match the one the activity reads, or presets land in a file the game
		// never opens.
		return RuntimeEnvironment.getApplication().getSharedPreferences("com.calnozo.hospital.activities.MainActivity", Context.MODE_PRIVATE);
	}

	/** Presets every tutorial message as shown, so that no dialog pauses the game. */
	public static SharedPreferences.Editor tutorialSeen(SharedPreferences.Editor editor) {
		// Writes one key per speaker entry, msg_0 up to msg_(length-1); callers can chain single
		// keys after it (e.g. msg_8 false) to show those dialogs again.
		for (int i = 0; i < C2MValues.TUTORIAL_SPEAKER.length; i++)
			editor.putBoolean("msg_" + i, true);
		return editor;
	}

	/** Launches the game and answers the sound screen with ON, up to a main menu that takes taps. */
	public static Device toMenu() {
		Device device = new Device();
		// 5500 ms is 138 frames of the start screen before the sound question takes the tap.
		device.waitMs(5500);
		device.tap(0.3f, 0.5f);
		device.waitMs(3500);
		return device;
	}

	/** Reads a private field of the game's own objects (or a static one of a class). */
	public static Object field(Object owner, String name) {
		// With a Class as owner only static fields can be read: get ignores its argument for a
		// static field and throws IllegalArgumentException for an instance one.
		for (Class<?> c = owner instanceof Class ? (Class<?>) owner : owner.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(owner);
			} catch (NoSuchFieldException e) {
				// declared higher up
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}
		// Reached Object without a field of that name.
		throw new IllegalArgumentException(name);
	}

	/** Pages through the hospital's or the map's tutorial dialogs until none is shown. */
	public void closeDialogs() {
		// At most 40 taps, so a dialog that never closes cannot loop forever.
		for (int i = 0; i < 40 && (Boolean) field(view(), "dialogloaded"); i++)
			tap(0.5f, 0.63f);
	}

	public boolean musicPlaying() {
		return ((MediaPlayer) field(activity.getMusic(), "current_player")).isPlaying();
	}

	public View view() {
		ViewGroup content = activity.findViewById(android.R.id.content);
		// Null while the content view has no child yet.
		return content.getChildCount() == 0 ? null : content.getChildAt(0);
	}

	/** Draws one frame of the content view and returns it. */
	public Bitmap frame() {
		// Idle first, so posted layout and view changes run before the size is read.
		ShadowLooper.idleMainLooper();
		View v = view();
		// Before the first layout the width is 0: the last frame drawn is returned (null until one
		// is).
		if (v == null || v.getWidth() == 0)
			return screen;
		// Only NATIVE mode (as Play sets) returns a bitmap; every other mode returns null.
		if (ConfigurationRegistry.get(GraphicsMode.Mode.class) != GraphicsMode.Mode.NATIVE) {
			// The default graphics draw nothing: the frame runs the game's drawing code alone
			v.draw(new Canvas());
			return null;
		}
		// One bitmap is reused and reallocated only on a size change, so a frame held by a caller
		// is overwritten by the next one.
		if (screen == null || screen.getWidth() != v.getWidth() || screen.getHeight() != v.getHeight())
			screen = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		// Opaque black first, so areas the view does not paint do not keep the previous frame.
		screen.eraseColor(0xff000000);
		v.draw(new Canvas(screen));
		return screen;
	}

	/** Lets ms of game time pass, a frame at a time. */
	public void waitMs(long ms) {
		for (long t = 0; t < ms; t += FRAME) {
			// Advances the main looper's clock by one frame, running every callback due in it.
			ShadowLooper.idleMainLooper(FRAME, java.util.concurrent.TimeUnit.MILLISECONDS);
			frame();
		}
	}

	/** Taps the screen at fractions of its width and height. */
	public void tap(float fx, float fy) {
		View v = view();
		float x = fx * v.getWidth(), y = fy * v.getHeight();
		long now = SystemClock.uptimeMillis();
		// Coordinates are pixels: on the 480x800 screen, tap(0.5, 0.43) lands at (240, 344).
		v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		// One frame between down and up, as a press would show it.
		frame();
		// Same down time as the press; the up comes 50 ms later.
		v.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		// One more frame after the up, so what the tap changed is drawn before the next step.
		waitMs(FRAME);
	}

	public void back() {
		// Calls the activity's handler directly rather than sending a key event.
		activity.onBackPressed();
		waitMs(FRAME);
	}

	/** The screen shown: the content view's class. */
	public String screenName() {
		View v = view();
		return v == null ? "none" : v.getClass().getSimpleName();
	}

	public String status() {
		return "screen=" + screenName() + " time=" + activity.getTime() + " level=" + activity.getLevel() + " money=" + activity.getMoney() + " points=" + activity.getPoints();
	}
}
