/*
 * Runs the animated main menu screen as a custom view. onDraw lazily decodes the background,
 * builds the element list on the first frame, swaps one panel set for another once a slide-out
 * finishes, and draws button labels, help pages and confirmation dialogs on top of the elements.
 * onTouchEvent marks a button on press, drops the mark if the finger drags off it, and performs
 * the action on release; onBack sends the back key through the same panel and dialog state. All
 * three share the loaded flags, the animate_out/out_time pair and a clock counted from start_time,
 * and lay out in units of the background bitmap's width, so onDraw must run once before touches,
 * back presses or destroy reach the elements.
 */
package com.calnozo.hospital.views;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.MotionEvent;
import android.view.View;

import com.calnozo.hospital.activities.MainActivity;
import com.calnozo.hospital.animated.AnimatedElement;
import com.calnozo.hospital.animated.AnimatedElement.Animation;
import com.calnozo.hospital.c2m.C2MValues;
import com.calnozo.hospital.main.R;

import java.util.LinkedList;
import java.util.List;

public class MenuView extends View {
	/**
	 * Owning activity, used for preferences, sounds, language, the text objects returned by
	 * getCartoon, getBrady and getKomika, and the play and quit actions.
	 */
	private MainActivity activity;
	/**
	 * Set by loadResources on the first onDraw so that resources are built only once the view has
	 * a size.
	 */
	private boolean loaded = false;
	private Bitmap backsky;
	private Paint paint;
	/**
	 * Elements that onDraw renders each frame, in list order, so later entries draw over earlier
	 * ones; confirmation dialog elements are kept out of it and rendered separately.
	 */
	private List<AnimatedElement> aelist;
	
	// elements
	private AnimatedElement pizzatime;
	private AnimatedElement quit;
	private AnimatedElement moregames;
	private AnimatedElement facebook;
	private AnimatedElement twitter;
	private AnimatedElement reset;
	private AnimatedElement music;
	private AnimatedElement sound;
	private AnimatedElement play;
	private AnimatedElement options;
	private AnimatedElement optioncanv;
	private AnimatedElement back;
	private AnimatedElement help;
	private AnimatedElement helpcanv;
	private AnimatedElement helpback;
	private AnimatedElement helpnext;
	private AnimatedElement helpprev;
	private AnimatedElement resetcanv;
	private AnimatedElement resetyes;
	private AnimatedElement resetno;
	
	// help text
	private int dialog_index;
	/**
	 * Help text split into screen lines by loadHelp, padded with empty lines so each page starts
	 * on a multiple of HELP_LINES; dialog_index is the first line of the page shown.
	 */
	private String dialog_lines[];
		
	/**
	 * Reference point of the animation clock; onDraw and the touch actions pass times relative to
	 * it, so those times are negative for two seconds when the view opens with the intro.
	 */
	private long start_time;
	public static final int PAUSE_COLOR = 0x88000000;
	/**
	 * Help lines drawn per page, which is also the step dialog_index moves by on next and
	 * previous.
	 */
	public static final int HELP_LINES = 13;
	/**
	 * Gap between the staggered entries of the menu buttons: with a base of 400 ms, play starts at
	 * 500, options at 600 and help at 700.
	 */
	public static final long FLY_SPACING = 100L;
	public static final long EXTRA_DELAY = 400L;
	public static final long INIT_START_TIME = 2000L;
	
	/**
	 * Button pressed in the current gesture, set on ACTION_DOWN, cleared on a drag off the button
	 * and acted on and reset on ACTION_UP; PLAY also stops onDraw from requesting more frames.
	 */
	private MenuOption select_option = MenuOption.NONE;
	
	private boolean menu_loaded = false;
	private boolean options_loaded = false;
	/**
	 * True from a slide-out call until onDraw swaps panels, which happens once FLY_TIME has passed
	 * since out_time; while it is set, presses outside dialogs and help are refused.
	 */
	private boolean animate_out = false;
	private long out_time;
	private boolean reset_confirm = false;
	private boolean help_loaded = false;
	/**
	 * Panel that follows the main menu when its slide-out ends; onDraw loads options for OPTIONS
	 * and help for anything else.
	 */
	private MenuOption target = MenuOption.NONE;
	private boolean quit_confirm = false;
	/**
	 * Set once quitting is confirmed so that later back presses return false and do nothing.
	 */
	private boolean isquit = false;
	
	private boolean initial;
	/**
	 * Set when play is released; from then on onDraw returns early and touches are refused.
	 */
	private boolean killed = false;
	
	public static enum MenuOption {
		NONE,
		// main menu
		PLAY,
		OPTIONS,
		HELP,
		MOREGAMES,
		FACEBOOK,
		TWITTER,
		// extra menu
		RESET,
		SOUND,
		MUSIC,
		BACK,
		// confirm reset menu
		RESET_YES,
		RESET_NO,
		// help screens
		HELP_BACK,
		HELP_PREV,
		HELP_NEXT,
		// quit menu
		QUIT;
	}
	
	/**
	 * Pressed-button tint: halves red, green and blue and keeps alpha, so a pixel of (200, 100,
	 * 50) becomes (100, 50, 25).
	 */
	public static final ColorMatrixColorFilter filter_dark = new ColorMatrixColorFilter(new float[] {
			0.50f, 0.00f, 0.00f, 0.00f, 0.00f,
			0.00f, 0.50f, 0.00f, 0.00f, 0.00f,
			0.00f, 0.00f, 0.50f, 0.00f, 0.00f,
			0.00f, 0.00f, 0.00f, 1.00f, 0.00f
	});
	/**
	 * Scales each colour channel by 1.5 and keeps alpha; a channel of 100 becomes 150.
	 */
	public static final ColorMatrixColorFilter filter_light = new ColorMatrixColorFilter(new float[] {
			1.50f, 0.00f, 0.00f, 0.00f, 0.00f,
			0.00f, 1.50f, 0.00f, 0.00f, 0.00f,
			0.00f, 0.00f, 1.50f, 0.00f, 0.00f,
			0.00f, 0.00f, 0.00f, 1.00f, 0.00f
	});
	/**
	 * Sets every colour channel to half the sum of red, green and blue, so (200, 100, 50) becomes
	 * a grey of 175, with alpha kept.
	 */
	public static final ColorMatrixColorFilter filter_white = new ColorMatrixColorFilter(new float[] {
			0.50f, 0.50f, 0.50f, 0.00f, 0.00f,
			0.50f, 0.50f, 0.50f, 0.00f, 0.00f,
			0.50f, 0.50f, 0.50f, 0.00f, 0.00f,
			0.00f, 0.00f, 0.00f, 1.00f, 0.00f
	});
	/**
	 * Scales each colour channel by 1.2 and keeps alpha.
	 */
	public static final ColorMatrixColorFilter filter_bright = new ColorMatrixColorFilter(new float[] {
			1.20f, 0.00f, 0.00f, 0.00f, 0.00f,
			0.00f, 1.20f, 0.00f, 0.00f, 0.00f,
			0.00f, 0.00f, 1.20f, 0.00f, 0.00f,
			0.00f, 0.00f, 0.00f, 1.00f, 0.00f
	});
	/**
	 * Scales each colour channel by 0.9 and keeps alpha.
	 */
	public static final ColorMatrixColorFilter filter_dimmed = new ColorMatrixColorFilter(new float[] {
			0.90f, 0.00f, 0.00f, 0.00f, 0.00f,
			0.00f, 0.90f, 0.00f, 0.00f, 0.00f,
			0.00f, 0.00f, 0.90f, 0.00f, 0.00f,
			0.00f, 0.00f, 0.00f, 1.00f, 0.00f
	});
	
	/**
	 * Decode options handed to BitmapFactory when onDraw loads the background.
	 */
	public static BitmapFactory.Options bfo;
	
	/**
	 * Only records the activity and start time; the bitmaps wait for onDraw because layout needs
	 * the view size. With initial set, the clock starts 2000 ms later, so time is -2000 at
	 * construction and the intro logo sequence in onDraw runs before zero.
	 */
	public MenuView(MainActivity context, boolean initial) {
		super(context);
		activity = context;
		this.initial = initial;
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.FILL);
		aelist = new LinkedList<AnimatedElement>();
		start_time = System.currentTimeMillis();
		if (initial) {
			start_time += INIT_START_TIME;
		}
	}
	
	/**
	 * Releases bitmaps of the logo, quit button and whichever panels and dialog are loaded, using
	 * the same flags that onDraw and the touch handler maintain. It dereferences backsky,
	 * pizzatime and quit directly, so the first onDraw must have run.
	 */
	public void destroy() {
		backsky.recycle();
		pizzatime.recycle();
		
		quit.recycle();
		
		if (menu_loaded) {
			unloadMenu();
		}
		if (options_loaded) {
			unloadOptions();
		}
		if (help_loaded) {
			unloadHelp();
		}
		if (reset_confirm || quit_confirm) {
			unloadConfirm();
		}
	}

	/**
	 * Back key handling in priority order: close an open dialog, slide out options or help unless
	 * a slide-out is already running, else open the quit dialog. It returns false only while a
	 * confirmed quit is in progress, and each branch calls invalidate so the change gets drawn.
	 */
	public boolean onBack() {
		if (isquit) {
			// quit is processing, ignore button
			return false;
		}
		if (reset_confirm || quit_confirm) {
			invalidate();
			unloadConfirm();
		} else if (options_loaded && !animate_out) {
			invalidate();
			optionsOut(System.currentTimeMillis() - start_time);
		} else if (help_loaded && !animate_out) {
			invalidate();
			helpOut(System.currentTimeMillis() - start_time);
		} else {
			invalidate();
			quitConfirm(System.currentTimeMillis() - start_time);
		}
		return true;
	}
	
	/**
	 * Builds the first frame's elements: the logo, the main menu with a 400 ms extra delay, and
	 * the quit button entering at 1100 ms. The vertical values follow one pattern, N * aspect /
	 * 1536 plus a term that is zero at aspect 4/3; at that aspect the value is N / 1152, and
	 * narrower screens (aspect below 4/3) get a positive offset. Menu rows halve the offset, while
	 * options, help and dialogs use all of it.
	 */
	private void loadResources(float aspect, float width, float height) {
		// Passes the layout size to the activity before any element is created.
		activity.registerDimensions(width, height);
		if (initial) {
			// The intro logo gets a -2000 ms time so it is already showing at the start of the
			// shifted clock; onDraw later swaps its image.
			pizzatime = new AnimatedElement(activity, R.drawable.logo_game, 0.5f, 1024 * aspect / 1536f + (1 - 4 * aspect / 3f) / 2f, width, height, Animation.NONE, -2000L);
		} else {
			pizzatime = new AnimatedElement(activity, R.drawable.gamelogo, 0.5f, 1024 * aspect / 1536f + (1 - 4 * aspect / 3f) / 2f, width, height, Animation.NONE, 0L);
		}
		aelist.add(pizzatime);
		
		loadMenu(aspect, width, height, EXTRA_DELAY);
		
		quit = new AnimatedElement(activity, R.drawable.buttons_quitgame_opening, 110f / 1536f, 1934 * aspect / 1536f + (1 - 4 * aspect / 3f) / 2f, width, height, Animation.FLY_LEFT, 1100L);
		aelist.add(quit);
		
		loaded = true;
	}
	
	/**
	 * Creates the three main menu buttons, staggered by FLY_SPACING after the given time, and
	 * appends them to the render list; the caller supplies the time so that menus reloaded after a
	 * panel closes enter at the current clock.
	 */
	private void loadMenu(float aspect, float width, float height, long time) {
		play = new AnimatedElement(activity, R.drawable.button_play, 0.5f, 1121 * aspect / 1536f + (1 - 4 * aspect / 3f) / 2f, width, height, Animation.FLY_LEFT, time + 1 * FLY_SPACING);
		options = new AnimatedElement(activity, R.drawable.button_options, 0.5f, 1362 * aspect / 1536f + (1 - 4 * aspect / 3f) / 2f, width, height, Animation.FLY_LEFT, time + 2 * FLY_SPACING);
		help = new AnimatedElement(activity, R.drawable.button_help, 0.5f, 1567 * aspect / 1536f + (1 - 4 * aspect / 3f) / 2f, width, height, Animation.FLY_LEFT, time + 3 * FLY_SPACING);
		for (AnimatedElement ae : new AnimatedElement[]{play, options, help}) {
			aelist.add(ae);
		}
		
		menu_loaded = true;
	}
	
	/**
	 * Starts the slide-out of the menu buttons and records when it began; onDraw unloads them and
	 * loads the target panel after FLY_TIME.
	 */
	private void menuOut(long time) {
		for (AnimatedElement ae : new AnimatedElement[]{play, options, help}) {
			ae.animate(Animation.FLY_RIGHT, time);
			ae.animateOut(time);
		}
		out_time = time;
		animate_out = true;
	}
	
	/**
	 * Removes the buttons from the render list before recycling them so that onDraw never renders
	 * a recycled element; clearing animate_out ends the transition.
	 */
	private void unloadMenu() {
		for (AnimatedElement ae : new AnimatedElement[]{play, options, help}) {
			aelist.remove(ae);
			ae.recycle();
		}
		
		menu_loaded = false;
		animate_out = false;
	}
	
	/**
	 * Creates the options panel: canvas, reset button, back button and two toggles whose image
	 * reflects the stored music_on and sound_on values, both defaulting to true when absent.
	 */
	private void loadOptions(float aspect, float width, float height, long time) {
		optioncanv = new AnimatedElement(activity, R.drawable.options_canvas, 0.5f, 1400 * aspect / 1536f + (1 - 4 * aspect / 3f), width, height, Animation.FLY_LEFT, time);
		
		reset = new AnimatedElement(activity, R.drawable.button_resetprogress, 0.5f, 1278 * aspect / 1536f + (1 - 4 * aspect / 3f), width, height, Animation.FLY_LEFT, time);
		if (activity.getSharedPref().getBoolean("music_on", true)) {
			music = new AnimatedElement(activity, R.drawable.toggleon_music, 0.37239584f, 1479 * aspect / 1536f + (1 - 4 * aspect / 3f), width, height, Animation.FLY_LEFT, time);
		} else {
			music = new AnimatedElement(activity, R.drawable.toggleoff_music, 0.37239584f, 1479 * aspect / 1536f + (1 - 4 * aspect / 3f), width, height, Animation.FLY_LEFT, time);
		}
		if (activity.getSharedPref().getBoolean("sound_on", true)) {
			sound = new AnimatedElement(activity, R.drawable.toggleon_sound, 0.6276042f, 1479 * aspect / 1536f + (1 - 4 * aspect / 3f), width, height, Animation.FLY_LEFT, time);
		} else{
			sound = new AnimatedElement(activity, R.drawable.toggleoff_sound, 0.6276042f, 1479 * aspect / 1536f + (1 - 4 * aspect / 3f), width, height, Animation.FLY_LEFT, time);
		}
		back = new AnimatedElement(activity, R.drawable.button_back, 330f / 1280f, 1698 * aspect / 1536f + (1 - 4 * aspect / 3f), width, height, Animation.FLY_LEFT, time);
		for (AnimatedElement ae : new AnimatedElement[]{optioncanv, reset, music, sound, back}) {
			aelist.add(ae);
		}
		
		options_loaded = true;
	}
	
	/**
	 * Same slide-out scheme as menuOut for the five options elements; onDraw later returns to the
	 * main menu.
	 */
	private void optionsOut(long time) {
		for (AnimatedElement ae : new AnimatedElement[]{optioncanv, reset, music, sound, back}) {
			ae.animate(Animation.FLY_RIGHT, time);
			ae.animateOut(time);
		}
		out_time = time;
		animate_out = true;
	}
	
	/**
	 * Mirrors unloadMenu for the options elements.
	 */
	private void unloadOptions() {
		for (AnimatedElement ae : new AnimatedElement[]{optioncanv, reset, music, sound, back}) {
			aelist.remove(ae);
			ae.recycle();
		}
		
		options_loaded = false;
		animate_out = false;
	}
	
	/**
	 * Creates the help panel and lays out the help text in two passes over the same words: the
	 * first counts lines to size dialog_lines, the second fills it. Both passes must handle breaks
	 * and wrapping identically, or the second one indexes past the array. The previous button is
	 * created but not listed, since the first page has nothing before it.
	 */
	private void loadHelp(float aspect, float width, float height, long time) {
		helpcanv = new AnimatedElement(activity, R.drawable.help_screen_canvas, 0.5f, 940 * aspect / 1536f + (1 - 4 * aspect / 3f), width, height, Animation.FLY_LEFT, time);
		helpback = new AnimatedElement(activity, R.drawable.button_backtomenu, 0.5f, 1541 * aspect / 1536f + (1 - 4 * aspect / 3f), width, height, Animation.FLY_LEFT, time);
		helpnext = new AnimatedElement(activity, R.drawable.button_next, 19 / 24f, 1541 * aspect / 1536f + (1 - 4 * aspect / 3f), width, height, Animation.FLY_LEFT, time);
		helpprev = new AnimatedElement(activity, R.drawable.button_previous, 114 / 512f, 1541 * aspect / 1536f + (1 - 4 * aspect / 3f), width, height, Animation.FLY_LEFT, time);
		
		dialog_index = 0;
		// Sets the text size before measuring, because the wrap test depends on the widths
		// measured at this size; onDraw sets the same size before drawing.
		activity.getBrady().setSize(0.033854168f * width);
		
		float linelng = 0;
		int lines = 1;
		String raw_text = (C2MValues.HELP_MENU[activity.getLanguage()].toUpperCase(activity.getLocale()) + " ").replace('\u00A9', 'c');
		// Steps from space to space: i points at the space before a word, or at 0 for the first
		// word, and the word runs to the next space. The loop ends when i is the final space,
		// because i + 1 then equals the length.
		for (int i = 0; i+1 < raw_text.length(); i = raw_text.indexOf(" ", i+1)) {
			// A word made only of "/" forces a line break, and "//" jumps to the next page;
			// stepping i past the marker leaves it on the space before the following word.
			if (raw_text.charAt(i+1) == '/') {
				if (raw_text.charAt(i+2) == '/') {
					// skip double carriage return
					i += 3;
					// Counting pass: lines is a count here, so (lines - 1) is the index of the
					// current line.
					linelng = 0f;
					// fill with empty lines up to the next page
					do {
						// Always advances at least once, then stops at the first page start. From
						// index 5 it goes to 13; from index 13 it goes on to 26.
						lines++;
					} while ((lines-1) % (HELP_LINES) != 0);
				} else {
					// skip carriage return
					i += 2;
					linelng = 0f;
					lines++;
				}
			}
			// Adds the word to the current line if the line stays under 1160/1536 of the width,
			// otherwise starts a new line whose length is that word alone.
			if (activity.getBrady().measure(raw_text.substring(i, raw_text.indexOf(" ", i+1))) + linelng < 1160 * width / 1536f) {
				linelng += activity.getBrady().measure(raw_text.substring(i, raw_text.indexOf(" ", i+1)));
			} else {
				linelng = activity.getBrady().measure(raw_text.substring(i, raw_text.indexOf(" ", i+1)));
				lines++;
			}
		}
		dialog_lines = new String[lines];
		dialog_lines[0] = " ";
		
		lines = 0;
		linelng = 0.0f;
		// Filling pass: lines is now the index being written and restarts at 0.
		for (int i = 0; i+1 < raw_text.length(); i = raw_text.indexOf(" ", i+1)) {
			if (raw_text.charAt(i+1) == '/') {
				if (raw_text.charAt(i+2) == '/') {
					// skip double carriage return
					i += 3;
					linelng = 0f;
					// fill with empty lines up to the next page
					do {
						// Pads the skipped lines with empty strings up to the next index divisible
						// by HELP_LINES, matching the count made above.
						lines++;
						dialog_lines[lines] = "";
					} while (lines % (HELP_LINES) != 0);
				} else {
					// skip carriage return
					i += 2;
					linelng = 0f;
					lines++;
					dialog_lines[lines] = "";
				}
			}
			if (activity.getBrady().measure(raw_text.substring(i, raw_text.indexOf(" ", i+1))) + linelng < 1160 * width / 1536f) {
				linelng += activity.getBrady().measure(raw_text.substring(i, raw_text.indexOf(" ", i+1)));
				// Appends the word, including its leading space, to the current line.
				dialog_lines[lines] += raw_text.substring(i, raw_text.indexOf(" ", i+1));
			} else {
				linelng = activity.getBrady().measure(raw_text.substring(i, raw_text.indexOf(" ", i+1)));
				lines++;
				// Wrapped word opens the next line.
				dialog_lines[lines] = raw_text.substring(i, raw_text.indexOf(" ", i+1));
			}
		}
		
		// Only three elements go into the render list; helpprev is added by HELP_NEXT when the
		// reader leaves the first page.
		for (AnimatedElement ae : new AnimatedElement[]{helpcanv, helpback, helpnext}) {
			aelist.add(ae);
		}
		
		help_loaded = true;
	}
	
	/**
	 * Slides out all four help elements including helpprev, which need not be in the render list;
	 * onDraw returns to the menu afterwards.
	 */
	private void helpOut(long time) {
		for (AnimatedElement ae : new AnimatedElement[]{helpcanv, helpback, helpnext, helpprev}) {
			ae.animate(Animation.FLY_RIGHT, time);
			ae.animateOut(time);
		}
		out_time = time;
		animate_out = true;
	}
	
	/**
	 * Resets dialog_index so the next opening starts on page one; removing helpprev is harmless
	 * when it is not listed.
	 */
	private void unloadHelp() {
		for (AnimatedElement ae : new AnimatedElement[]{helpcanv, helpback, helpnext, helpprev}) {
			aelist.remove(ae);
			ae.recycle();
		}
		
		help_loaded = false;
		animate_out = false;
		dialog_index = 0;
	}
	
	/**
	 * Builds the reset dialog, recomputing width, height and aspect the same way onDraw does
	 * because it is called from the touch handler without them. Its elements stay out of aelist;
	 * onDraw renders them while reset_confirm is set.
	 */
	private void resetConfirm(long time) {
		float device_scaling = (float) getWidth() / (float) backsky.getWidth();
		float width = backsky.getWidth();
		float height = getHeight() / device_scaling;
		float aspect = width / height;
		
		resetcanv = new AnimatedElement(activity, R.drawable.resetgame_confirmation_canvas, 0.5f, 1236 * aspect / 1536f + (1 - 4 * aspect / 3f), width, height, Animation.FLY_LEFT, time);
		resetyes = new AnimatedElement(activity, R.drawable.button_ok, 0.35807291666666666666666666666667f, 1527 * aspect / 1536f + (1 - 4 * aspect / 3f), width, height, Animation.FLY_LEFT, time);
		resetno = new AnimatedElement(activity, R.drawable.button_no, 0.64192708333333333333333333333333f, 1527 * aspect / 1536f + (1 - 4 * aspect / 3f), width, height, Animation.FLY_LEFT, time);
		
		reset_confirm = true;
	}
	
	/**
	 * Uses the same dialog canvas and buttons as resetConfirm; only the flag differs, and onDraw
	 * and the touch handler use that flag to pick the title, message and action.
	 */
	private void quitConfirm(long time) {
		float device_scaling = (float) getWidth() / (float) backsky.getWidth();
		float width = backsky.getWidth();
		float height = getHeight() / device_scaling;
		float aspect = width / height;
		
		resetcanv = new AnimatedElement(activity, R.drawable.resetgame_confirmation_canvas, 0.5f, 1236 * aspect / 1536f + (1 - 4 * aspect / 3f), width, height, Animation.FLY_LEFT, time);
		resetyes = new AnimatedElement(activity, R.drawable.button_ok, 0.35807291666666666666666666666667f, 1527 * aspect / 1536f + (1 - 4 * aspect / 3f), width, height, Animation.FLY_LEFT, time);
		resetno = new AnimatedElement(activity, R.drawable.button_no, 0.64192708333333333333333333333333f, 1527 * aspect / 1536f + (1 - 4 * aspect / 3f), width, height, Animation.FLY_LEFT, time);
		
		quit_confirm = true;
	}
	
	/**
	 * Dialog elements are not in aelist, so recycling them and clearing both flags is enough to
	 * close either dialog.
	 */
	private void unloadConfirm() {
		resetcanv.recycle();
		resetyes.recycle();
		resetno.recycle();
		
		reset_confirm = false;
		quit_confirm = false;
	}
	
	/**
	 * Each frame: load the background and elements if needed, finish a pending panel swap, render
	 * the elements at the current clock, overlay the panel text and any dialog, advance the intro
	 * logo, then request another frame while anything is still moving. Drawing is scaled so one
	 * unit equals one background pixel; a 1536-wide bitmap in a 768x1024 view gives a scale of
	 * 0.5, a width of 1536 and a height of 2048.
	 */
	@Override
	public void onDraw(Canvas canvas) {
		if (backsky == null) {
			backsky = BitmapFactory.decodeResource(this.getResources(), R.drawable.opening_bg, bfo);
		} else if (backsky.isRecycled() || killed){
			return;
		}
		float device_scaling = (float) getWidth() / (float) backsky.getWidth();
		float width = backsky.getWidth();
		float height = getHeight() / device_scaling;
		
		if (!loaded) {
			loadResources(width / height, width, height);
		}
		
		long time = System.currentTimeMillis() - start_time;
		
		// Panel swap: after FLY_TIME the outgoing set is unloaded and the next one is loaded with
		// the current time so it flies in from now. menu_loaded is tested first, which sends the
		// menu to target and the options or help panel back to the menu.
		if (animate_out && time - out_time > AnimatedElement.FLY_TIME) {
			if (menu_loaded) {
				unloadMenu();
				if (target == MenuOption.OPTIONS) {
					loadOptions(width / height, width, height, time);
				} else {
					loadHelp(width / height, width, height, time);
				}
			} else if (options_loaded) {
				unloadOptions();
				loadMenu(width / height, width, height, time);
			} else if (help_loaded) {
				unloadHelp();
				loadMenu(width / height, width, height, time);
			}
		}
		
		canvas.save();
		canvas.scale(device_scaling, device_scaling);
		
		canvas.drawBitmap(backsky, 0, 0, paint);
		
		boolean animating = false;
		
		for (AnimatedElement ae : aelist) {
			// A false result from render means the element has not finished its animation, which
			// keeps the redraw loop going.
			if (!ae.render(canvas, paint, time)) {
				animating = true;
			}
		}
		
		if (options_loaded) {
			canvas.save();
			// The first size call sets the base size so measure returns the width at it; the
			// second shrinks the title so it spans at most 0.55 of the width. A title measuring
			// 0.8 of the width is scaled by 0.55 / 0.8, about 0.69.
			activity.getCartoon().setSize(17 * width / 240f);
			activity.getCartoon().setSize(Math.min(17 * width / 240f, 17 * width * width * 0.55f / activity.getCartoon().measure(C2MValues.TEXT_OPTIONS[activity.getLanguage()]) / 240f));
			canvas.translate(optioncanv.getX(time) - activity.getCartoon().measure(C2MValues.TEXT_OPTIONS[activity.getLanguage()]) / 2f, 1008 * width / 1536f + (1 - width / height * 4 / 3f) * height);
			activity.getCartoon().renderString(canvas, paint, C2MValues.TEXT_OPTIONS[activity.getLanguage()]);
			canvas.restore();
			
			paint.setColor(0xffffffff);
			
			// draw setting strings
			canvas.save();
			// The label starts at 0.6 of the button height and is scaled down in proportion if it
			// would exceed 0.8 of the button width, then centred on the button's current position.
			activity.getCartoon().setSize(reset.getHeight() * 0.6f);
			if (activity.getCartoon().measure(C2MValues.TEXT_RESET_GAME[activity.getLanguage()]) > reset.getWidth() * 0.8f) {
				activity.getCartoon().setSize(reset.getHeight() * 0.6f * (reset.getWidth() * 0.8f) / activity.getCartoon().measure(C2MValues.TEXT_RESET_GAME[activity.getLanguage()]));
			}
			canvas.translate(reset.getX(time) - activity.getCartoon().measure(C2MValues.TEXT_RESET_GAME[activity.getLanguage()]) / 2f, reset.getY(time) - activity.getCartoon().getSize() / 2f);
			activity.getCartoon().renderString(canvas, paint, C2MValues.TEXT_RESET_GAME[activity.getLanguage()]);
			canvas.restore();
		} else if (help_loaded) {
			canvas.save();
			activity.getCartoon().setSize(17 * width / 240f);
			activity.getCartoon().setSize(Math.min(17 * width / 240f, 17 * width * width * 0.55f / activity.getCartoon().measure(C2MValues.TEXT_HELP[activity.getLanguage()]) / 240f));
			canvas.translate(helpcanv.getX(time) - activity.getCartoon().measure(C2MValues.TEXT_HELP[activity.getLanguage()]) / 2f, 250 * width / 1536f + (1 - width / height * 4 / 3f) * height);
			activity.getCartoon().renderString(canvas, paint, C2MValues.TEXT_HELP[activity.getLanguage()]);
			canvas.restore();
			
			paint.setColor(0xffffffff);
			
			activity.getBrady().setSize(0.033854168f * width);
			// Draws up to HELP_LINES lines of the current page and stops early on the last,
			// shorter page.
			for (int i = 0; i < HELP_LINES && dialog_index + i < dialog_lines.length; i++) {
				canvas.save();
				canvas.translate(helpcanv.getX(time) - 568 * width / 1536f, helpcanv.getY(time) + 1000 * (i - HELP_LINES / 2 - 1f) / HELP_LINES * width / 1536f);
				activity.getBrady().renderString(canvas, paint, dialog_lines[dialog_index + i]);
				canvas.restore();
			}
		} else {
			final AnimatedElement[] pohm = new AnimatedElement[]{play, options, help};
			final String[][] pohmstr = new String[][]{C2MValues.TEXT_PLAY, C2MValues.TEXT_OPTIONS, C2MValues.TEXT_HELP, C2MValues.TEXT_MORE_GAMES};
			paint.setColor(0xffffffff);
			
			// draw button options
			for (int i = 0; i < pohm.length; i++) {
				canvas.save();
				activity.getCartoon().setSize(pohm[i].getHeight() * 0.6f);
				if (activity.getCartoon().measure(pohmstr[i][activity.getLanguage()]) > pohm[i].getWidth() * 0.8f) {
					activity.getCartoon().setSize(pohm[i].getHeight() * 0.6f * (pohm[i].getWidth() * 0.8f) / activity.getCartoon().measure(pohmstr[i][activity.getLanguage()]));
				}
				canvas.translate(pohm[i].getX(time) - activity.getCartoon().measure(pohmstr[i][activity.getLanguage()]) / 2f, pohm[i].getY(time) - activity.getCartoon().getSize() / 2f);
				activity.getCartoon().renderString(canvas, paint, pohmstr[i][activity.getLanguage()]);
				canvas.restore();
			}
		}
		
		// Dialog elements render after the panel so the dialog covers it, and they also keep the
		// redraw loop alive while moving.
		if (reset_confirm || quit_confirm) {
			if (!resetcanv.render(canvas, paint, time)) {
				animating = true;
			}
			if (!resetyes.render(canvas, paint, time)) {
				animating = true;
			}
			if (!resetno.render(canvas, paint, time)) {
				animating = true;
			}
			
			if (reset_confirm) {
				// draw strings again
				canvas.save();
				activity.getCartoon().setSize(17 * width / 240f);
				activity.getCartoon().setSize(Math.min(17 * width / 240f, 17 * width * width * 0.55f / activity.getCartoon().measure(C2MValues.TEXT_RESET_GAME[activity.getLanguage()]) / 240f));
				canvas.translate(resetcanv.getX(time) - activity.getCartoon().measure(C2MValues.TEXT_RESET_GAME[activity.getLanguage()]) / 2f, 944 * width / 1536f + (1 - width / height * 4 / 3f) * height);
				activity.getCartoon().renderString(canvas, paint, C2MValues.TEXT_RESET_GAME[activity.getLanguage()]);
				canvas.restore();
				
				canvas.save();
				paint.setColor(0xff000000);
				// Message lines are drawn in black at 7/240 of the width, each centred on the
				// dialog and moved down 11/240 of the width from the previous one.
				activity.getKomika().setSize(7 * width / 240f);
				canvas.translate(0, 1103 * width / 1536f + (1 - width / height * 4 / 3f) * height);
				for (int i = 0; i < C2MValues.TEXT_RESET_MESSAGE[activity.getLanguage()].length; i++) {
					canvas.save();
					canvas.translate(resetcanv.getX(time) - activity.getKomika().measure(C2MValues.TEXT_RESET_MESSAGE[activity.getLanguage()][i]) / 2f, 0);
					activity.getKomika().renderString(canvas, paint, C2MValues.TEXT_RESET_MESSAGE[activity.getLanguage()][i]);
					canvas.restore();
					canvas.translate(0, 11 * width / 240f);
				}
				canvas.restore();
			} else if (quit_confirm) {
				// draw strings again
				canvas.save();
				activity.getCartoon().setSize(17 * width / 240f);
				activity.getCartoon().setSize(Math.min(17 * width / 240f, 17 * width * width * 0.55f / activity.getCartoon().measure(C2MValues.TEXT_QUIT_GAME[activity.getLanguage()]) / 240f));
				canvas.translate(resetcanv.getX(time) - activity.getCartoon().measure(C2MValues.TEXT_QUIT_GAME[activity.getLanguage()]) / 2f, 944 * width / 1536f + (1 - width / height * 4 / 3f) * height);
				activity.getCartoon().renderString(canvas, paint, C2MValues.TEXT_QUIT_GAME[activity.getLanguage()]);
				canvas.restore();
				
				canvas.save();
				paint.setColor(0xff000000);
				activity.getKomika().setSize(7 * width / 240f);
				canvas.translate(0, 1103 * width / 1536f + (1 - width / height * 4 / 3f) * height);
				for (int i = 0; i < C2MValues.TEXT_QUIT_MESSAGE[activity.getLanguage()].length; i++) {
					canvas.save();
					canvas.translate(resetcanv.getX(time) - activity.getKomika().measure(C2MValues.TEXT_QUIT_MESSAGE[activity.getLanguage()][i]) / 2f, 0);
					activity.getKomika().renderString(canvas, paint, C2MValues.TEXT_QUIT_MESSAGE[activity.getLanguage()][i]);
					canvas.restore();
					canvas.translate(0, 11 * width / 240f);
				}
				canvas.restore();
			}
		}
		
		// Intro sequence on the shifted clock: after -800 ms the logo starts flying out, and once
		// it is leaving and the clock passes -400 ms its image is replaced and it flies back in.
		// Clearing initial ends the sequence; until then animating is forced so frames keep
		// coming.
		if (initial) {
			animating = true;
			if (pizzatime.getAnimation() == Animation.NONE && time > -400L-400L) {
				pizzatime.animate(Animation.FLY_TOP, 0);
				pizzatime.animateOut(time);
			} else if (pizzatime.isAnimatingOut() && time > -400L) {
				pizzatime.recycle();
				pizzatime.setPNG(activity, R.drawable.gamelogo);
				pizzatime.animate(Animation.FLY_TOP, -200L);
				initial = false;
			}
		}
		
		canvas.restore();
		
		// Stops requesting frames after play is pressed, and otherwise redraws only while
		// something animates or a slide-out awaits its swap.
		if (select_option != MenuOption.PLAY && (animating || animate_out)) {
			invalidate();
		}
	}

	/**
	 * Touch coordinates are divided by the view size before inRange, so hit tests use fractions of
	 * the view. Touches are refused until 900 ms after start_time, which with the intro shift
	 * means 2900 ms after construction. ACTION_UP returns false after acting; other handled events
	 * return true.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (killed) {
			return false;
		} else if (System.currentTimeMillis() - start_time < 900) {
			return false;
		}
		// Redraws on every event except the release that follows a press on play.
		if (select_option != MenuOption.PLAY || event.getAction() != MotionEvent.ACTION_UP) {
			invalidate();
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// An open dialog takes every press and returns true even when neither button is hit,
			// so nothing underneath can be pressed.
			if (reset_confirm || quit_confirm) {
				if (resetyes.inRange(event.getX() / getWidth(), event.getY() / getHeight())) {
					select_option = MenuOption.RESET_YES;
					resetyes.setFilter(filter_dark);
					activity.playSound(R.raw.standard_click);
				} else if (resetno.inRange(event.getX() / getWidth(), event.getY() / getHeight())) {
					select_option = MenuOption.RESET_NO;
					resetno.setFilter(filter_dark);
					activity.playSound(R.raw.standard_click);
				}
				return true;
			} else if (help_loaded) {
				if (helpback.inRange(event.getX() / getWidth(), event.getY() / getHeight())) {
					select_option = MenuOption.HELP_BACK;
					helpback.setFilter(filter_dark);
					activity.playSound(R.raw.standard_click);
				} else if (helpnext.inRange(event.getX() / getWidth(), event.getY() / getHeight()) && dialog_index + HELP_LINES < dialog_lines.length) {
					select_option = MenuOption.HELP_NEXT;
					helpnext.setFilter(filter_dark);
					activity.playSound(R.raw.standard_click);
				} else if (helpprev.inRange(event.getX() / getWidth(), event.getY() / getHeight()) && dialog_index > 0) {
					select_option = MenuOption.HELP_PREV;
					helpprev.setFilter(filter_dark);
					activity.playSound(R.raw.standard_click);
				}
			} else if (animate_out) {
				return false;
			} else if (quit.inRange(event.getX() / getWidth(), event.getY() / getHeight())) {
				select_option = MenuOption.QUIT;
				quit.setFilter(filter_dark);
				activity.playSound(R.raw.standard_click);
			} else if (menu_loaded) {
				if (play.inRange(event.getX() / getWidth(), event.getY() / getHeight())) {
					select_option = MenuOption.PLAY;
					play.setFilter(filter_dark);
					activity.playSound(R.raw.tap_play_button);
				} else if (options.inRange(event.getX() / getWidth(), event.getY() / getHeight())) {
					select_option = MenuOption.OPTIONS;
					options.setFilter(filter_dark);
					activity.playSound(R.raw.standard_click);
				} else if (help.inRange(event.getX() / getWidth(), event.getY() / getHeight())) {
					select_option = MenuOption.HELP;
					help.setFilter(filter_dark);
					activity.playSound(R.raw.standard_click);
				}
			} else if (options_loaded) {
				if (reset.inRange(event.getX() / getWidth(), event.getY() / getHeight())) {
					select_option = MenuOption.RESET;
					reset.setFilter(filter_dark);
					activity.playSound(R.raw.standard_click);
				} else if (music.inRange(event.getX() / getWidth(), event.getY() / getHeight())) {
					select_option = MenuOption.MUSIC;
					music.setFilter(filter_dark);
					activity.playSound(R.raw.standard_click);
				} else if (sound.inRange(event.getX() / getWidth(), event.getY() / getHeight())) {
					select_option = MenuOption.SOUND;
					sound.setFilter(filter_dark);
					activity.playSound(R.raw.standard_click);
				} else if (back.inRange(event.getX() / getWidth(), event.getY() / getHeight())) {
					select_option = MenuOption.BACK;
					back.setFilter(filter_dark);
					activity.playSound(R.raw.standard_click);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			// Called on every release, whatever was pressed.
			activity.unlockMusic();
			switch (select_option) {
			case NONE:
				break;
			case PLAY:
				// Setting killed stops drawing and touch handling before the background task calls
				// openKitchen on the activity.
				killed = true;
				(new AsyncTask<Void, Void, Void>(){
					@Override
					protected Void doInBackground(Void... params) {
						activity.openKitchen();
						return null;
					}
				}).execute();
				break;
			case OPTIONS:
				// The options and help buttons slide the menu out and record the target; onDraw
				// loads that panel when the slide-out ends.
				menuOut(System.currentTimeMillis() - start_time);
				target = MenuOption.OPTIONS;
				options.setFilter(null);
				break;
			case HELP:
				menuOut(System.currentTimeMillis() - start_time);
				target = MenuOption.HELP;
				help.setFilter(null);
				break;
			case MOREGAMES:
				moregames.setFilter(null);
				activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("")));
				break;
			case FACEBOOK:
				facebook.setFilter(null);
				activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/sample.studio")));
				break;
			case TWITTER:
				twitter.setFilter(null);
				activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/sample_studio")));
				break;
			case RESET:
				resetConfirm(System.currentTimeMillis() - start_time);
				reset.setFilter(null);
				break;
			case SOUND:
				// Flips the stored flag (absent counts as true), commits, then reads it back to
				// pick the toggle image.
				activity.getPrefEditor().putBoolean("sound_on", !activity.getSharedPref().getBoolean("sound_on", true));
				activity.getPrefEditor().commit();
				if (activity.getSharedPref().getBoolean("sound_on", true)) {
					sound.setPNG(activity, R.drawable.toggleon_sound);
				} else {
					sound.setPNG(activity, R.drawable.toggleoff_sound);
				}
				sound.setFilter(null);
				break;
			case MUSIC:
				// Same toggle as sound, and also starts or stops the music to match the new value.
				activity.getPrefEditor().putBoolean("music_on", !activity.getSharedPref().getBoolean("music_on", true));
				activity.getPrefEditor().commit();
				if (activity.getSharedPref().getBoolean("music_on", true)) {
					music.setPNG(activity, R.drawable.toggleon_music);
					activity.getMusic().startMusic();
				} else {
					music.setPNG(activity, R.drawable.toggleoff_music);
					activity.getMusic().stopMusic();
				}
				music.setFilter(null);
				break;
			case BACK:
				optionsOut(System.currentTimeMillis() - start_time);
				back.setFilter(null);
				break;
			case RESET_YES:
				// One handler serves both dialogs. Confirming reset resets the activity's data,
				// closes the dialog and slides options out back to the menu; confirming quit marks
				// isquit first so onBack ignores the back press that follows.
				if (reset_confirm) {
					activity.resetAll();
					unloadConfirm();
					optionsOut(System.currentTimeMillis() - start_time);
				} else if (quit_confirm) {
					isquit = true;
					activity.onBackPressed();
				}
				break;
			case RESET_NO:
				unloadConfirm();
				break;
			case HELP_BACK:
				helpOut(System.currentTimeMillis() - start_time);
				helpback.setFilter(null);
				break;
			case HELP_NEXT:
				helpnext.setFilter(null);
				// Leaving page one shows the previous button, and reaching the last page hides
				// next. For 30 lines, index 0 goes to 13 (13 + 13 < 30, next stays), then to 26
				// (26 + 13 >= 30, next is removed).
				if (dialog_index == 0) {
					aelist.add(helpprev);
				}
				dialog_index += HELP_LINES;
				if (dialog_index + HELP_LINES >= dialog_lines.length) {
					aelist.remove(helpnext);
				}
				break;
			case HELP_PREV:
				helpprev.setFilter(null);
				// If the current page is the last one, next was hidden and is shown again before
				// stepping back; reaching index 0 hides previous.
				if (dialog_index + HELP_LINES >= dialog_lines.length) {
					aelist.add(helpnext);
				}
				dialog_index -= HELP_LINES;
				if (dialog_index == 0) {
					aelist.remove(helpprev);
				}
				break;
			case QUIT:
				quit.setFilter(null);
				quitConfirm(System.currentTimeMillis() - start_time);
				break;
			}
			// Every release ends the gesture, so a later release without a new press does nothing.
			select_option = MenuOption.NONE;
			
			return false;
		case MotionEvent.ACTION_MOVE:
			// Dragging off the pressed button clears the selection and its dark filter, so the
			// release does nothing; staying on it keeps the selection.
			switch (select_option) {
			case NONE:
				break;
			case PLAY:
				if (!play.inRange(event.getX() / getWidth(), event.getY() / getHeight())) {
					select_option = MenuOption.NONE;
					play.setFilter(null);
				}
				break;
			case OPTIONS:
				if (!options.inRange(event.getX() / getWidth(), event.getY() / getHeight())) {
					select_option = MenuOption.NONE;
					options.setFilter(null);
				}
				break;
			case HELP:
				if (!help.inRange(event.getX() / getWidth(), event.getY() / getHeight())) {
					select_option = MenuOption.NONE;
					help.setFilter(null);
				}
				break;
			case MOREGAMES:
				if (!moregames.inRange(event.getX() / getWidth(), event.getY() / getHeight())) {
					select_option = MenuOption.NONE;
					moregames.setFilter(null);
				}
				break;
			case FACEBOOK:
				if (!facebook.inRange(event.getX() / getWidth(), event.getY() / getHeight())) {
					select_option = MenuOption.NONE;
					facebook.setFilter(null);
				}
				break;
			case TWITTER:
				if (!twitter.inRange(event.getX() / getWidth(), event.getY() / getHeight())) {
					select_option = MenuOption.NONE;
					twitter.setFilter(null);
				}
				break;
			case RESET:
				if (!reset.inRange(event.getX() / getWidth(), event.getY() / getHeight())) {
					select_option = MenuOption.NONE;
					reset.setFilter(null);
				}
				break;
			case SOUND:
				if (!sound.inRange(event.getX() / getWidth(), event.getY() / getHeight())) {
					select_option = MenuOption.NONE;
					sound.setFilter(null);
				}
				break;
			case MUSIC:
				if (!music.inRange(event.getX() / getWidth(), event.getY() / getHeight())) {
					select_option = MenuOption.NONE;
					music.setFilter(null);
				}
				break;
			case BACK:
				if (!back.inRange(event.getX() / getWidth(), event.getY() / getHeight())) {
					select_option = MenuOption.NONE;
					back.setFilter(null);
				}
				break;
			case RESET_YES:
				if (!resetyes.inRange(event.getX() / getWidth(), event.getY() / getHeight())) {
					select_option = MenuOption.NONE;
					resetyes.setFilter(null);
				}
				break;
			case RESET_NO:
				if (!resetno.inRange(event.getX() / getWidth(), event.getY() / getHeight())) {
					select_option = MenuOption.NONE;
					resetno.setFilter(null);
				}
				break;
			case HELP_BACK:
				if (!helpback.inRange(event.getX() / getWidth(), event.getY() / getHeight())) {
					select_option = MenuOption.NONE;
					helpback.setFilter(null);
				}
				break;
			case HELP_NEXT:
				if (!helpnext.inRange(event.getX() / getWidth(), event.getY() / getHeight())) {
					select_option = MenuOption.NONE;
					helpnext.setFilter(null);
				}
				break;
			case HELP_PREV:
				if (!helpprev.inRange(event.getX() / getWidth(), event.getY() / getHeight())) {
					select_option = MenuOption.NONE;
					helpprev.setFilter(null);
				}
				break;
			case QUIT:
				if (!quit.inRange(event.getX() / getWidth(), event.getY() / getHeight())) {
					select_option = MenuOption.NONE;
					quit.setFilter(null);
				}
				break;
			}
			break;
		}
		return true;
	}
}
