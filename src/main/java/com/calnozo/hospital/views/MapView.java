/*
 * Draws and runs the city map screen: a 7×7 grid of buildings with roads, parked deliverers, timer
 * borders around houses with open orders, each deliverer's route, and overlay screens for dialogs,
 * upgrades, level-up or victory, and pause options. Elements are built on the first onDraw, once
 * the view size is known. onDraw reads game state from MainActivity each frame, draws the base
 * layers and then any open overlay, and schedules the next frame. onTouchEvent records the pressed
 * element on DOWN, cancels it on MOVE if the finger leaves, and acts on UP. Overlay flags pair
 * with load/unload methods sharing the menus list.
 */
package com.calnozo.hospital.views;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.calnozo.hospital.activities.MainActivity;
import com.calnozo.hospital.animated.AnimatedElement;
import com.calnozo.hospital.animated.AnimatedElement.Animation;
import com.calnozo.hospital.animated.AnimatedOrder;
import com.calnozo.hospital.animated.RotatedElement;
import com.calnozo.hospital.animated.StatusBar;
import com.calnozo.hospital.c2m.C2MValues;
import com.calnozo.hospital.main.R;

import java.util.LinkedList;
import java.util.List;

/**
 * Drawing coordinates use units where the screen width equals the background bitmap's width.
 * Element x positions are passed as fractions of that width and y positions as fractions of the
 * scaled height, which is why appplus divides houses[6][3].getX(0) by width.
 */
public class MapView extends View {
	
	/**
	 * One Paint serves the whole frame. onDraw switches it to STROKE for timer borders and paths
	 * and back to FILL, and changes its colour and colour filter between steps.
	 */
	private Paint paint;							//Master Paints
	
	/**
	 * Besides being drawn, its width sets the drawing scale, and once it is recycled both onDraw
	 * and onTouchEvent return at once.
	 */
	private Bitmap background;						//Background Image bitmap
	/**
	 * Shared by bwood and twood, which both render this one bitmap.
	 */
	private Bitmap wood;							//Wood Grain bitmap
	
	private MainActivity activity;				//Provides access to the game state
	
	/**
	 * Elements drawn every frame after the roads and houses: wood panels, top bar, buttons,
	 * hospital entrance and parked deliverers. List order is paint order.
	 */
	private List<AnimatedElement> aelist;
	/**
	 * Elements of whichever overlay screens are open. Load methods append to it; unload methods
	 * remove and recycle their own elements.
	 */
	private List<AnimatedElement> menus;
	
	private AnimatedElement bwood;				//Bottom Wood
	private AnimatedElement twood;				//Top Wood
	private StatusBar topbar;					//Status bar
	private AnimatedElement pause;
	private AnimatedElement kitchen;
	private AnimatedElement map;
	private AnimatedElement hosp;
	private AnimatedElement lights1;
	private AnimatedElement lights2;
	private AnimatedElement appplus;
	
	/**
	 * Indexed [row][column]. Their centres also anchor all road, timer and path geometry, and
	 * their colour filter records selection state during dispatch.
	 */
	private AnimatedElement[][] houses;			//Houses grid
	
	/**
	 * One moving map icon per active deliverer. Slots fill from index 0, so loops stop at the
	 * first null.
	 */
	private AnimatedElement[] delivery;			//Delivery Icons
	/**
	 * Parked ambulance buttons, one per active deliverer slot, filled from index 0 like delivery.
	 */
	private AnimatedElement[] deliverers;		//Deliverers
	
	private boolean loaded = false;				//Set once the map elements are loaded
	/**
	 * Element pressed on ACTION_DOWN whose action waits for ACTION_UP; NONE while no press is
	 * pending.
	 */
	private MenuOption select_option = MenuOption.NONE;
	/**
	 * Index of the pressed deliverer while select_option is DELIVERY, otherwise -1.
	 */
	private int select_delivery = -1;
	/**
	 * Deliverer chosen for dispatch. While it is not -1, houses with untaken orders are lit and
	 * can be tapped.
	 */
	private int on_delivery = -1;
	/**
	 * Row and column of the house pressed while select_option is HOUSE; -1 when none.
	 */
	private int select_housej = -1;
	private int select_housei = -1;
	/**
	 * Destination house picked in the first tap of a two-item dispatch; -1 until then.
	 */
	private int dest_housej = -1;
	private int dest_housei = -1;
	/**
	 * Game time at the start of the previous frame. Element builders outside onDraw use it as
	 * their start time; on the very first load it is 0.
	 */
	private long last_time = 0;
	
	private AnimatedElement upcanv;
	private AnimatedElement upimg;
	private AnimatedElement upback;
	private AnimatedElement upupgrade;
	private boolean upgradeloaded = false;
	/**
	 * Price shown on the upgrade screen's cost line.
	 */
	private int upgrade_cost;
	
	/**
	 * Drawable of the speaker portrait. onDraw also switches on it to choose which character name
	 * to print.
	 */
	private int dialog_res;
	/**
	 * Dialog text wrapped to the box width; dialog_index is the first line of the page being
	 * shown.
	 */
	private String[] dialog_lines;
	private int dialog_index;
	private AnimatedElement dialog_box;
	private AnimatedElement dialog_img;
	private AnimatedElement dialog_btn;
	private boolean dialogloaded = false;
	/**
	 * Number of further tutorial messages to show in a row after the current dialog closes.
	 */
	private int dialog_seq = 0;
	
	private AnimatedElement optioncanv;
	private AnimatedElement quit;
	private AnimatedElement music;
	private AnimatedElement sound;
	private AnimatedElement back;
	private boolean options_loaded = false;
	
	private AnimatedElement leveluppanel;
	private AnimatedElement levelupstar;
	private AnimatedElement levelupowner;
	private AnimatedElement levelupok;
	private boolean leveluploaded = false;
	/**
	 * Set by onVictory so onDraw draws the victory text instead of the level number.
	 */
	private boolean isvictory = false;
	
	/**
	 * Id of the latest tutorial message, with 100 added, as given to checkMessage. unloadDialog
	 * increments it when chaining.
	 */
	private int last_dialog = 0;
	
	//Color Filters
	public static final ColorMatrixColorFilter filter_dark = new ColorMatrixColorFilter(new float[] {
			0.5f, 0, 0, 0, 0,
			0, 0.5f, 0, 0, 0,
			0, 0, 0.5f, 0, 0,
			0, 0, 0, 1, 0});
	/**
	 * Multiplies RGB by 1.5 and keeps alpha, while filter_dark halves RGB. On houses these
	 * instances are compared by identity: only a house carrying filter_light accepts a tap, and
	 * filter_dark turns its timer border dark red.
	 */
	public static final ColorMatrixColorFilter filter_light = new ColorMatrixColorFilter(new float[] {
			1.5f, 0, 0, 0, 0,
			0, 1.5f, 0, 0, 0,
			0, 0, 1.5f, 0, 0,
			0, 0, 0, 1, 0});
	
	//Animation Timings & Settings
	public static final long LIGHT_FLASH_TIME = 350;
	/**
	 * Length of each dash on horizontal road centre lines, in house-spacing units. Dashes start
	 * every 2*DASH_SIZE, so gaps equal dashes.
	 */
	public static final float DASH_SIZE = 0.0833333f;
	
	/**
	 * Building drawable for each grid cell, [row][column], matching houses.
	 */
	public static final int[][] house_ids = {{R.drawable.building_1_1, R.drawable.building_1_2, R.drawable.building_1_3, R.drawable.building_1_4, R.drawable.building_1_5, R.drawable.building_1_6, R.drawable.building_1_7},
		{R.drawable.building_2_1, R.drawable.building_2_2, R.drawable.building_2_3, R.drawable.building_2_4, R.drawable.building_2_5, R.drawable.building_2_6, R.drawable.building_2_7},
		{R.drawable.building_3_1, R.drawable.building_3_2, R.drawable.building_3_3, R.drawable.building_3_4, R.drawable.building_3_5, R.drawable.building_3_6, R.drawable.building_3_7},
		{R.drawable.building_4_1, R.drawable.building_4_2, R.drawable.building_4_3, R.drawable.building_4_4, R.drawable.building_4_5, R.drawable.building_4_6, R.drawable.building_4_7},
		{R.drawable.building_5_1, R.drawable.building_5_2, R.drawable.building_5_3, R.drawable.building_5_4, R.drawable.building_5_5, R.drawable.building_5_6, R.drawable.building_5_7},
		{R.drawable.building_6_1, R.drawable.building_6_2, R.drawable.building_6_3, R.drawable.building_6_4, R.drawable.building_6_5, R.drawable.building_6_6, R.drawable.building_6_7},
		{R.drawable.building_7_1, R.drawable.building_7_2, R.drawable.building_7_3, R.drawable.building_7_4, R.drawable.building_7_5, R.drawable.building_7_6, R.drawable.building_7_7}};
	
	/**
	 * Each timer border side spans ±OUT_RADIUS of the house spacing and lies TIME_RADIUS of the
	 * spacing from the house centre.
	 */
	public static final float OUT_RADIUS = 0.425f;
	public static final float TIME_RADIUS = 0.4f;
	
	/**
	 * Only decodes the two bitmaps and creates the lists; every element that depends on the view
	 * size waits for the first onDraw.
	 */
	public MapView(MainActivity context) {
		super(context);
		
		this.activity = context;
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.FILL);
		
		aelist = new LinkedList<AnimatedElement>();
		menus = new LinkedList<AnimatedElement>();

		background = BitmapFactory.decodeResource(activity.getResources(), R.drawable.background, MenuView.bfo);
		wood = BitmapFactory.decodeResource(activity.getResources(), R.drawable.bottompanel, MenuView.bfo);
		
		// Allocated here with five slots, while delivery is allocated in loadResources.
		deliverers = new AnimatedElement[5];
	}
	
	/**
	 * Recycles everything this view has built. The topbar check covers the whole group created
	 * with it in loadResources; topbar is nulled afterwards, so a second call skips that group.
	 * Each overlay is unloaded only if its flag says it is open. Deliverer loops stop at the first
	 * null slot.
	 */
	public void destroy() {
		background.recycle();
		wood.recycle();
		if (topbar != null) {
			topbar.recycle();
			pause.recycle();
			kitchen.recycle();
			map.recycle();
			hosp.recycle();
			lights1.recycle();
			lights2.recycle();
			topbar = null;
		}
		if (appplus != null) appplus.recycle();
		appplus = null;
		if (upgradeloaded) unloadUpgrade();
		if (dialogloaded) unloadDialog();
		if (options_loaded) unloadOptions();
		if (leveluploaded) unloadLevelUp();
		for (AnimatedElement ad : deliverers){
			if (ad == null) break;
			ad.recycle();
		}
		for (AnimatedElement ae : delivery) {
			if (ae == null) break;
			ae.recycle();
		}
		for (AnimatedElement[] ael : houses) {
			for (AnimatedElement ae : ael) {
				ae.recycle();
			}
		}
	}
	
	//Create all map elements scaled to the screen
	private void loadResources(float aspect, float width, float height) {
		// On the very first draw last_time is still 0, so every element here starts at time 0.
		long time = last_time;
		
		// Each y blends two layouts. With t = (height/width − 4/3)·9/4, y = a·(1−t) + b·t: at
		// height/width 4/3, t = 0 and the top bar uses 0.046875; at 16/9, t = 1 and it uses
		// 0.05346027. Other ratios extrapolate along the same line.
		topbar = new StatusBar(activity, R.drawable.topbar, 685.0f/1536.0f, 0.046875f * (1-((height/width-4.0f/3.0f)*9/4)) + 0.05346027f * ((height/width-4.0f/3.0f)*9/4), width, height, Animation.NONE, time);
		pause = new AnimatedElement(activity, R.drawable.button_pause, 1449.0f / 1536.0f, 0.046875f * (1-((height/width-4.0f/3.0f)*9/4)) + 0.05346027f * ((height/width-4.0f/3.0f)*9/4), width, height, Animation.NONE, time);
		kitchen = new AnimatedElement(activity, R.drawable.button_restview, 382.0f/1536.0f, 0.9238281f * (1-((height/width-4.0f/3.0f)*9/4)) + 0.91175395f * ((height/width-4.0f/3.0f)*9/4), width, height, Animation.NONE, time);
		map = new AnimatedElement(activity, R.drawable.button_mapview, 1154.0f/1536.0f, 0.9238281f * (1-((height/width-4.0f/3.0f)*9/4)) + 0.91175395f * ((height/width-4.0f/3.0f)*9/4), width, height, Animation.NONE, time);
		bwood = new AnimatedElement(wood, 0.5f, 0.8293665f * ((height/width-4.0f/3.0f)*9/4) + 0.8847656f * (1-((height/width-4.0f/3.0f)*9/4)), width, height, Animation.NONE, time);
		
		hosp = new AnimatedElement(activity, R.drawable.mapscreen_hosp_entrance, 0.5f, 0.75634766f * (1-((height/width-4.0f/3.0f)*9/4)) + 0.7861589f * ((height/width-4.0f/3.0f)*9/4), width, height, Animation.NONE, time);
		lights1 = new AnimatedElement(activity, R.drawable.mapscreen_lights1, 0.5f, 0.6816406f * (1-((height/width-4.0f/3.0f)*9/4)) + 0.67704135f * ((height/width-4.0f/3.0f)*9/4), width, height, Animation.NONE, time);
		lights2 = new AnimatedElement(activity, R.drawable.mapscreen_lights2, 0.5f, 0.6816406f * (1-((height/width-4.0f/3.0f)*9/4)) + 0.67704135f * ((height/width-4.0f/3.0f)*9/4), width, height, Animation.NONE, time);
		
		// Same wood bitmap turned 180°. Its negative y puts its centre above the top edge, so only
		// its lower part shows.
		twood = new RotatedElement(0.5f, -0.1274414f * (1-((height/width-4.0f/3.0f)*9/4)) - 0.062614426f * ((height/width-4.0f/3.0f)*9/4), width, height, Animation.NONE, time, 180.0f);
		twood.setPNG(wood);
		
		houses = new AnimatedElement[7][7];
		for (int i=0; i<houses.length; i++) {
			for (int j=0; j<houses[i].length; j++) {
				// x = (0.1+0.2j)·5/7 gives column 0 at 0.0714 and column 6 at 0.9286 of the width,
				// 1/7 width apart (about 219.4 units at width 1536). The row offset
				// (0.15i−0.5)·5/7 is in width units; multiplying by aspect turns it into a height
				// fraction, so rows sit about 164.6 units apart.
				houses[i][j] = new AnimatedElement(activity, house_ids[i][j], (0.1f + 0.2f*j) * 5.0f/7.0f, 0.40185547f * (1-((height/width-4.0f/3.0f)*9/4)) + 0.38484073f * ((height/width-4.0f/3.0f)*9/4)  +  (0.15f*i-0.5f) * aspect * 5.0f/7.0f, width, height, Animation.NONE, time);
			}
		}
		
		// Listed in paint order: the wood panels first, then the bar and buttons on top.
		AnimatedElement[] predraw = {bwood, twood, topbar, pause, kitchen, map};
		for (AnimatedElement ae : predraw) aelist.add(ae);
		aelist.add(hosp);
		
		delivery = new AnimatedElement[5];
		// Only active deliverers get elements. Parked ambulances sit at x = 0.25 + 0.5i, so slot 0
		// is at 0.25 and slot 1 at 0.75, 343 units above the map button's centre.
		for (int i=0; i<activity.getDeliverers(); i++) {
			delivery[i] = new AnimatedElement(activity, MainActivity.delivery_icons[activity.getDeliveryUpgrade()], 0.70000005f, 0.40185547f * (1-((height/width-4.0f/3.0f)*9/4)) + 0.38484073f * ((height/width-4.0f/3.0f)*9/4)  + aspect*-.35f, width, height, Animation.NONE, time);
			deliverers[i] = new AnimatedElement(activity, MainActivity.ambulance_pics[activity.getDeliveryUpgrade()], 0.25f + 0.5f*i, map.getY(0) / height - 343.0f * width / height / 1536.0f, width, height, Animation.NONE, 0);
			// A deliverer already in state 3 or above starts out of view, matching what onDraw
			// does for those states.
			if (activity.getDeliveryState(i) > 2) deliverers[i].animateOut(time);
			aelist.add(deliverers[i]);
		}
		
		// DELIVERY_UPGRADES holds a pair per tier: [2u] is the minimum level and [2u+1] the cost.
		// For u = 0 it reads entries 0 and 1. The plus button appears only below tier 2 and sits
		// on houses[6][3].
		if (activity.getDeliveryUpgrade() < 2 && activity.getLevel() >= C2MValues.DELIVERY_UPGRADES[activity.getDeliveryUpgrade()*2] && activity.getMoney() >= C2MValues.DELIVERY_UPGRADES[activity.getDeliveryUpgrade()*2 + 1]) {
			appplus = new AnimatedElement(activity, R.drawable.upgradeplus, houses[6][3].getX(0)/width, houses[6][3].getY(0)/height, width, height, Animation.NONE, time);
			menus.add(appplus);
			// The key carries the next tier, e.g. "upgrade_shown_D_U1" for u = 0, so the upgrade
			// screen opens by itself once per tier. The flag is committed before the screen opens.
			if (!activity.getSharedPref().getBoolean("upgrade_shown_D_U"+(activity.getDeliveryUpgrade()+1), false)) {
				
				activity.getPrefEditor().putBoolean("upgrade_shown_D_U"+(activity.getDeliveryUpgrade()+1), true);
				activity.getPrefEditor().commit();
				
				loadUpgrade(aspect, width, height, MainActivity.deliveryups[activity.getDeliveryUpgrade()], C2MValues.DELIVERY_UPGRADES[activity.getDeliveryUpgrade()*2+1]);
			}
		}
		
		// Set before deliveryInit so later frames skip this method.
		loaded = true;
		deliveryInit();
	}
	
	//Button for back
	public boolean goBack() {
		// Handles a back press by closing the topmost overlay in priority order: upgrade,
		// level-up, dialog, then toggling pause and the options screen. Always returns true.
		invalidate();
		if (upgradeloaded) {
			unloadUpgrade();
			activity.resume();
		} else if (leveluploaded) {
			unloadLevelUp();
		} else if (dialogloaded) {
			unloadDialog();
		} else if (!activity.isPaused()) {
			activity.togglePause();
			// Same units as onDraw. A 1080×1920 view with a 1536-wide background gives scale
			// 0.703125 and height ≈ 2730.7.
			float scale = getWidth() / (float) background.getWidth();
			float width = background.getWidth();
			float height = getHeight() / scale;
			loadOptions(width/height, width, height, System.currentTimeMillis());
		} else {
			activity.togglePause();
			unloadOptions();
		}
		return true;
	}
	
	/**
	 * Replaces any open dialog and pauses the game. It wraps the text in two passes, one to count
	 * lines and one to fill them, then builds the box, portrait and button.
	 */
	private void loadDialog(float aspect, float width, float height, int person, String dialog_text) {
		if (dialogloaded) unloadDialog();
		activity.pause();
		
		dialog_res = person;
		dialog_index = 0;
		
		// Size is set before measuring, so widths compare against the 1160-unit wrap limit at the
		// size onDraw uses to render.
		activity.getKomika().setSize(width*52/1536.0f);
		int lines = 1;
		String text = dialog_text.toUpperCase(activity.getLocale());
		// The trailing space makes every word end at a space, so indexOf finds one for each piece,
		// and the loop stops when index reaches that last space.
		text += " ";
		float lnlng = 0;
		// Each piece runs from one space to the next, so it carries its leading space; the first
		// word has none. A piece that would reach the limit starts a new line. Example at width
		// 1536: a line at 1100 plus an 80-unit piece gives 1180 ≥ 1160, so a new line starts at
		// 80.
		for (int index = 0; index+1<text.length(); index = text.indexOf(" ", index+1)) {
			if (lnlng + activity.getKomika().measure(text.substring(index, text.indexOf(" ", index+1))) < 1160.0f*width/1536.0f) {
				lnlng += activity.getKomika().measure(text.substring(index, text.indexOf(" ", index+1)));
			} else {
				lnlng = activity.getKomika().measure(text.substring(index, text.indexOf(" ", index+1)));
				lines++;
			}
		}
		// Sized by the first pass. The second pass makes the same decisions, so line never passes
		// lines−1. Empty text becomes " ", the loop never runs, and the single line is " ".
		dialog_lines = new String[lines];
		
		int line = 0;
		lnlng = 0;
		dialog_lines[line] = " ";
		for (int index = 0; index+1<text.length(); index = text.indexOf(" ", index+1)) {
			if (lnlng + activity.getKomika().measure(text.substring(index, text.indexOf(" ", index+1))) < 1160.0f*width/1536.0f) {
				lnlng += activity.getKomika().measure(text.substring(index, text.indexOf(" ", index+1)));
				dialog_lines[line] += text.substring(index, text.indexOf(" ", index+1));
				
			} else {
				lnlng = activity.getKomika().measure(text.substring(index, text.indexOf(" ", index+1)));
				line++;
				dialog_lines[line] = text.substring(index, text.indexOf(" ", index+1));
			}
		}
		
		long time = last_time;
		// aspect·height equals width, so −837·aspect/1536 as a height fraction puts the box 837
		// units above the bottom panel's centre at width 1536. The portrait and button use the
		// same rule.
		dialog_box = new AnimatedElement(activity, R.drawable.dialoguebox, 0.5f, bwood.getY(0)/height + (-837f)*aspect/1536.0f, width, height, Animation.NONE, time);
		dialog_img = new AnimatedElement(activity, person, 1067f/1536.0f, bwood.getY(0)/height+(-1225f)*aspect/1536.0f, width, height, Animation.NONE, time);
		// Text longer than one page gets the "next" button; onTouchEvent swaps in the "ok" image
		// on the last page.
		if (dialog_lines.length > KitchenView.LINES_PER_DIALOG) {
			dialog_btn = new AnimatedElement(activity, R.drawable.button_dialoguenext, 0.5f, bwood.getY(0)/height + (-546f)*aspect/1536.0f, width, height, Animation.NONE, time);
		} else {
			dialog_btn = new AnimatedElement(activity, R.drawable.button_dialogueok, 0.5f, bwood.getY(0)/height + (-546f)*aspect/1536.0f, width, height, Animation.NONE, time);
		}
		// The portrait is added before the box, so the box draws over it.
		AnimatedElement [] dialog = {dialog_img, dialog_box, dialog_btn};
		for (AnimatedElement ae : dialog) menus.add(ae);
		dialogloaded = true;
	}
	
	/**
	 * Closes the dialog. If a chain is pending, it shows the next tutorial message; otherwise it
	 * resumes the game.
	 */
	private void unloadDialog() {
		AnimatedElement [] dialog = {dialog_img, dialog_box, dialog_btn};
		for (AnimatedElement ae : dialog) {
			menus.remove(ae);
			ae.recycle();
		}
		dialogloaded = false;
		
		float scale = getWidth() / (float) background.getWidth();
		float width = background.getWidth();
		float height = getHeight() / scale;
		if (dialog_seq > 0) {
			dialog_seq--;
			last_dialog++;
			int res = 0;
			// Index after incrementing: if checkMessage(115) started the chain, this reads speaker
			// and text entry 16.
			switch (C2MValues.TUTORIAL_SPEAKER[last_dialog-100]) {
			default:
				res = R.drawable.dialogue_admin;
				break;
			case 1:
				res = R.drawable.dialogue_doctor;
				break;
			case 2:
				res = R.drawable.dialogue_dispatcher;
				break;
			case 3:
				res = R.drawable.dialogue_unhappyadmin;
				break;
			}
			// Chained messages go straight to loadDialog, not through checkMessage, so they play
			// no popup sound and set no "msg_" flag.
			loadDialog(width/height, width, height, res, C2MValues.TUTORIAL_DIALOG[activity.getLanguage()][last_dialog-100]);
		} else {
			activity.resume();
		}
	}
	
	//Launch loading of upgrade screen
	private void loadUpgrade(float aspect, float width, float height, int resource, int cost) {
		upgrade_cost = cost;
		long time = last_time;
		float sceney = 0.40185547f * (1-((height/width-4.0f/3.0f)*9/4)) + 0.38484073f * ((height/width-4.0f/3.0f)*9/4);
		upcanv = new AnimatedElement(activity, R.drawable.ambulance_upgade_canvas, 0.5f, sceney + (-50f)*aspect/1536.0f, width, height, Animation.NONE, time);
		upimg = new AnimatedElement(activity, resource, 0.5f, sceney + (-175f)*aspect/1536.0f, width, height, Animation.NONE, time);
		upback = new AnimatedElement(activity, R.drawable.button_back, (1009f) / 1536.0f, sceney + (353f)*aspect/1536.0f, width, height, Animation.NONE, time);
		upupgrade = new AnimatedElement(activity, R.drawable.button_upgrade, (524f) / 1536.0f, sceney + (353f)*aspect/1536.0f, width, height, Animation.NONE, time);
		AnimatedElement [] upg = {upcanv, upimg, upback, upupgrade};
		for (AnimatedElement ae : upg) menus.add(ae);
		upgradeloaded = true;
	}
	
	/**
	 * Does not resume the game; goBack, UP_BACK and UP_UPGRADE call activity.resume() after it.
	 */
	private void unloadUpgrade() {
		AnimatedElement [] upg = {upcanv, upimg, upback, upupgrade};
		for (AnimatedElement ae : upg) {
			menus.remove(ae);
			ae.recycle();
		}
		upgradeloaded = false;
	}
	
	/**
	 * Takes its start time from the caller; both callers pass System.currentTimeMillis(), the
	 * clock onDraw uses for the pause menu.
	 */
	private void loadOptions(float aspect, float width, float height, long time) {
		// y = 800·aspect/1536 + 1 − 4·aspect/3 keeps a fixed distance from the bottom edge. In
		// bitmap units at width 1536 this is height − 1248, so taller screens move the panel down
		// with the bottom.
		optioncanv = new AnimatedElement(activity, R.drawable.options_canvas, 0.5f, (800f)*aspect/1536.0f + (1 - 4.0f*aspect/3.0f), width, height, Animation.FLY_LEFT, time);
		quit = new AnimatedElement(activity, R.drawable.button_quitgame, 0.5f, (678f)*aspect/1536.0f + (1 - 4.0f*aspect/3.0f), width, height, Animation.FLY_LEFT, time);
		
		// Toggle images follow the stored settings, which count as on when unset.
		if (activity.getSharedPref().getBoolean("music_on", true)) {
			music = new AnimatedElement(activity, R.drawable.toggleon_music, (572f)/1536.0f, (879f)*aspect/1536.0f + (1 - 4.0f*aspect/3.0f), width, height, Animation.FLY_LEFT, time);
		} else {
			music = new AnimatedElement(activity, R.drawable.toggleoff_music, (572f)/1536.0f, (879f)*aspect/1536.0f + (1 - 4.0f*aspect/3.0f), width, height, Animation.FLY_LEFT, time);
		}
		if (activity.getSharedPref().getBoolean("sound_on", true)) {
			sound = new AnimatedElement(activity, R.drawable.toggleon_sound, (964f)/1536.0f, (879f)*aspect/1536.0f + (1 - 4.0f*aspect/3.0f), width, height, Animation.FLY_LEFT, time);
		} else {
			sound = new AnimatedElement(activity, R.drawable.toggleoff_sound, (964f)/1536.0f, (879f)*aspect/1536.0f + (1 - 4.0f*aspect/3.0f), width, height, Animation.FLY_LEFT, time);
		}
		
		back = new AnimatedElement(activity, R.drawable.button_back, (396f)/1536.0f, (1098f)*aspect/1536.0f + (1 - 4.0f*aspect/3.0f), width, height, Animation.FLY_LEFT, time);
		
		AnimatedElement [] upg = {optioncanv, quit, music, sound, back};
		for (AnimatedElement ae : upg) menus.add(ae);
		options_loaded = true;
	}
	
	private void unloadOptions() {
		AnimatedElement [] upg = {optioncanv, quit, music, sound, back};
		for (AnimatedElement ae : upg) {
			menus.remove(ae);
			ae.recycle();
		}
		options_loaded = false;
	}
	
	/**
	 * Pauses the game and builds the level-up panel, owner, star and OK button around the scene
	 * centre.
	 */
	public void loadLevelUp(float aspect, float width, float height) {
		activity.pause();
		long time = last_time;
		// Computed in pixels here, then divided by height again for each element.
		float sceney = height * (0.40185547f * (1-((height/width-4.0f/3.0f)*9/4)) + 0.38484073f * ((height/width-4.0f/3.0f)*9/4));
		
		leveluppanel = new AnimatedElement(activity, R.drawable.panel_levelup, 0.5f, sceney/height + 317f*aspect/1536.0f, width, height, Animation.NONE, time);
		levelupowner = new AnimatedElement(activity, R.drawable.shop_and_owner, 0.5f, sceney/height + (-216f)*aspect/1536.0f, width, height, Animation.NONE, time);
		levelupstar = new AnimatedElement(activity, R.drawable.star, 0.5f, sceney/height + (346f)*aspect/1536.0f, width, height, Animation.NONE, time);
		levelupok = new AnimatedElement(activity, R.drawable.button_dialogueok, 0.5f, sceney/height + (553f)*aspect/1536.0f, width, height, Animation.NONE, time);

		AnimatedElement [] upg = {levelupowner, leveluppanel, levelupstar, levelupok};
		for (AnimatedElement ae : upg) menus.add(ae);
		leveluploaded = true;
	}
	
	/**
	 * Resumes first, then recycles the panel. It then runs deliveryInit, since a level-up may have
	 * added a deliverer, and passes 14 to activity.checkMessage.
	 */
	public void unloadLevelUp() {
		activity.resume();
		leveluploaded = false;
		AnimatedElement [] upg = {levelupowner, leveluppanel, levelupstar, levelupok};
		for (AnimatedElement ae : upg) {
			ae.recycle();
			menus.remove(ae);
		}
		deliveryInit();
		activity.checkMessage(14);
	}
	
	public void deliveryInit() {
		// Acts only when the deliverer count has grown past the stored "delivery_shown" (1 when
		// unset). It clears any dialog chain and pending press, then stores the new count so each
		// increase is handled once.
		if (activity.getDeliverers() > activity.getSharedPref().getInt("delivery_shown", 1)) {
			float scale = getWidth() / (float) background.getWidth();
			float width = background.getWidth();
			float height = getHeight() / scale;
			dialog_seq = 0;
			select_option = MenuOption.NONE;
			activity.getPrefEditor().putInt("delivery_shown", activity.getDeliverers());
			activity.getPrefEditor().commit();
		}
	}
	
	/**
	 * Called when the level rises. The newest deliverer is at index count − 1; its icon and
	 * ambulance are built only if that slot is still empty, then the level-up panel opens.
	 */
	public void onLevelUp() {
		float scale = getWidth() / (float) background.getWidth();
		float width = background.getWidth();
		float height = getHeight() / scale;
		
		int i = activity.getDeliverers() - 1;
		if (delivery[i] == null) {
			long time = last_time;
			delivery[i] = new AnimatedElement(activity, MainActivity.delivery_icons[activity.getDeliveryUpgrade()], 0.70000005f, 0.40185547f * (1-((height/width-4.0f/3.0f)*9/4)) + 0.38484073f * ((height/width-4.0f/3.0f)*9/4)  + width/height*-.35f, width, height, Animation.NONE, time);
			deliverers[i] = new AnimatedElement(activity, MainActivity.ambulance_pics[activity.getDeliveryUpgrade()], 0.25f + 0.5f*i, map.getY(0) / height - 343.0f*width/height/1536.0f, width, height, Animation.NONE, 0);
			aelist.add(deliverers[i]);
		}
		loadLevelUp(width/height, width, height);
	}
	
	/**
	 * Reuses the level-up fields for the victory panel; isvictory makes onDraw print the victory
	 * text lines.
	 */
	public void onVictory() {
		float scale = getWidth() / (float) background.getWidth();
		float width = background.getWidth();
		float height = getHeight() / scale;
		float aspect = width/height;
		
		float sceney = height * (0.40185547f * (1-((height/width-4.0f/3.0f)*9/4)) + 0.38484073f * ((height/width-4.0f/3.0f)*9/4));
		activity.pause();
		long time = last_time;
		leveluppanel = new AnimatedElement(activity, R.drawable.panel_victory, 0.5f, sceney/height + 366f*aspect/1536.0f, width, height, Animation.NONE, time);
		levelupowner = new AnimatedElement(activity, R.drawable.shop_and_owner, 0.5f, sceney/height + (-216f)*aspect/1536.0f, width, height, Animation.NONE, time);
		// The star is not added to menus, so it is never drawn here. It exists so unloadLevelUp
		// can recycle all four fields.
		levelupstar = new AnimatedElement(activity, R.drawable.star, 0.0f, 0, width, height, Animation.NONE, time);
		levelupok = new AnimatedElement(activity, R.drawable.button_dialogueok, 0.5f, sceney/height + (648f)*aspect/1536.0f, width, height, Animation.NONE, time);

		AnimatedElement [] upg = {levelupowner, leveluppanel, levelupok};
		for (AnimatedElement ae : upg) menus.add(ae);
		leveluploaded = true;
		isvictory = true;
	}
	
	/**
	 * Opens a tutorial message once. Only ids of 100 or more count, and only while flag
	 * "msg_"+(id−100) is unset; it returns true when a dialog opens. Ids 115, 124, 135, 137 and
	 * 139 set dialog_seq to 1, so closing them shows id+1 next. Example: 135 sets flag msg_35, and
	 * closing it shows entry 36 with last_dialog 136.
	 */
	public boolean checkMessage(int msgid) {
		if (msgid >= 100 && !activity.getSharedPref().getBoolean("msg_"+(msgid-100), false)) {
			last_dialog = msgid;
			msgid -= 100;
			if (msgid == 15) {
				dialog_seq = 1;
			} else if(msgid == 24) {
				dialog_seq = 1;
			} else if(msgid == 35) {
				dialog_seq = 1;
			} else if(msgid == 37) {
				dialog_seq = 1;
			} else if(msgid == 39) {
				dialog_seq = 1;
			}
			float scale = getWidth() / (float) background.getWidth();
			float width = background.getWidth();
			float height = getHeight() / scale;
			int res = 0;
			switch (C2MValues.TUTORIAL_SPEAKER[msgid]) {
			default:
				res = R.drawable.dialogue_admin;
				break;
			case 1:
				res = R.drawable.dialogue_doctor;
				break;
			case 2:
				res = R.drawable.dialogue_dispatcher;
				break;
			case 3:
				res = R.drawable.dialogue_unhappyadmin;
				break;
			}
			activity.playSound(R.raw.dialogue_popup);
			loadDialog(width/height, width, height, res, C2MValues.TUTORIAL_DIALOG[activity.getLanguage()][msgid]);
			// msgid has had 100 subtracted, so this key matches the one checked above.
			activity.getPrefEditor().putBoolean("msg_"+msgid, true);
			activity.getPrefEditor().commit();
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Each frame: refresh game state, run tutorial triggers, draw ground, roads, houses, dashes,
	 * junctions, base elements, lights, timers, paths and moving icons, then any overlay with its
	 * text, then the pause menu. Finally it schedules the next frame.
	 */
	@Override
	public void onDraw(Canvas canvas) {
		// After destroy the bitmaps are gone, so nothing is drawn.
		if (background.isRecycled()) return;
		
		canvas.save();
		
		// One game-time reading drives every animation in this frame.
		long time = activity.getTime();
		
		// Everything after canvas.scale is in bitmap units: width is the background width, height
		// is the view height in those units.
		float scale = getWidth() / (float) background.getWidth();
		float width = background.getWidth();
		float height = getHeight() / scale;
		
		//Load all elements on the first draw
		if (!loaded) {
			// Deferred to here because the view size is known by the first draw.
			loadResources(width/height, width, height);
		} 
		// Game state is advanced before the tutorial checks and rendering below read it.
		activity.refresh(time);
		// Tutorial hints for level 3 while the game runs: first message 35 while deliverer 0 is
		// home, later 37 once it has left.
		if (activity.getLevel() == 3 && !activity.isPaused()) {
			if (activity.getDeliveryState(0) <= 2) {
				if (!checkMessage(135)) {
					if (on_delivery == -1 && activity.getOrders().size() > 0) {
						// In 5000 ms windows, the first 2500 ms may show message 56, and the rest
						// clears its flag. While a dispatch is waiting, the hint returns each
						// cycle after being closed.
						if (time % 5000 < 2500) {
							checkMessage(156);
						} else {
							activity.getPrefEditor().putBoolean("msg_56", false);
							activity.getPrefEditor().commit();
						}
					}
				}
			} else {
				checkMessage(137);
			}
		}
		
		// From here on, one drawing unit is one pixel of the background bitmap.
		canvas.scale(scale, scale);
		
		// Ground colour fills the whole view; the darker grey is then kept for roads.
		paint.setColor(0xFF828282);
		canvas.drawPaint(paint);
		paint.setColor(0xFF6E6E6E);
		
		// Spacing between neighbouring house centres, about 219.4 by 164.6 units at width 1536.
		float hhdist = houses[0][1].getX(0) - houses[0][0].getX(0);
		float vhdist = houses[1][0].getY(0) - houses[0][0].getY(0);
		float roadwd = .12f;
		float hoff = .05f;
		
		int deliverct = activity.getDeliverers();
		for (int i=0; i<deliverct; i++) {
			// States 0–2 bring an ambulance that is out of view back in from the right; states 3–5
			// fly it off to the left once.
			switch (activity.getDeliveryState(i)) {
			case 0:
			case 1:
			case 2:
				if (deliverers[i].isAnimatingOut()) deliverers[i].animate(Animation.FLY_RIGHT, time);
				break;
			case 3:
			case 4:
			case 5:
				if (!deliverers[i].isAnimatingOut()) {
					deliverers[i].animate(Animation.FLY_LEFT, time);
					deliverers[i].animateOut(time);
				}
				checkMessage(12);
				break;
			}
		}
		
		// One vertical road per column border, houses.length + 1 = 8 of them. Each is 2·roadwd =
		// 0.24 spacings wide (about 52.7 units) and spans from half a row above the first row to
		// half a row below the last, shifted down by hoff.
		for (int i=0; i<=houses.length; i++) {
			canvas.drawRect(houses[0][0].getX(0) + (i-.5f-roadwd) * hhdist, houses[0][0].getY(0) - (.5f - hoff + roadwd) * vhdist,
					houses[0][0].getX(0) +(i-.5f+roadwd)*hhdist, houses[houses.length-1][0].getY(0) + (.5f + hoff + roadwd) * vhdist, paint);
		}
		// Horizontal roads at each row border, built the same way with vhdist.
		for (int j=0; j<=houses[0].length; j++) {
			canvas.drawRect(houses[0][0].getX(0) - (.5f + roadwd) * hhdist, houses[0][0].getY(0) + (j-.5f + hoff + roadwd) * vhdist,
					houses[0][houses[0].length-1].getX(0) + (.5f + roadwd) * hhdist, houses[0][0].getY(0) + (j-.5f + hoff - roadwd)*vhdist, paint);
		}
		// Houses are drawn over the road edges.
		for (int i=0; i<houses.length; i++) {
			for (int j=0; j<houses[i].length; j++) {
				houses[i][j].render(canvas, paint, time);
			}
		}
		// Yellow centre lines, 0.03 spacings wide.
		paint.setColor(0xFF999900);
		roadwd = .015f;
		for (int i=0; i<=houses.length; i++) {
			// Vertical dashes: each dash is half its step long, giving equal gaps.
			for (float j=0; j<houses.length; j+= 0.116666615f) {
				canvas.drawRect(houses[0][0].getX(0) + (i-.5f-roadwd) * hhdist, houses[0][0].getY(0) + (j-.5f + hoff) * vhdist,
						houses[0][0].getX(0) +(i-.5f+roadwd)*hhdist, houses[0][0].getY(0) + (j+0.058333308f-.5f + hoff) * vhdist, paint);
			}
		}
		for (int j=0; j<=houses[0].length; j++) {
			for (float i=0; i<houses[0].length; i+= 2*DASH_SIZE) {
				canvas.drawRect(houses[0][0].getX(0) + (i-.5f) * hhdist, houses[0][0].getY(0) + (j-.5f + hoff + roadwd) * vhdist,
						houses[0][0].getX(0) +(i+DASH_SIZE-.5f)*hhdist, houses[0][0].getY(0) + (j-.5f + hoff - roadwd)*vhdist, paint);
			}
		}
		// A grey square is drawn at each of the 8×8 crossings after the dashes, covering them so
		// no dash runs through a junction.
		paint.setColor(0xFF6E6E6E);
		roadwd = .12f;
		for (int i=0; i<=houses.length; i++) {
			for (int j=0; j<=houses[0].length; j++) {
				canvas.drawRect(houses[0][0].getX(0) + (i-.5f-roadwd) * hhdist, houses[0][0].getY(0) + (j-.5f + hoff + roadwd) * vhdist,
						houses[0][0].getX(0) +(i-.5f+roadwd)*hhdist, houses[0][0].getY(0) + (j-.5f + hoff - roadwd)*vhdist, paint);
			}
		}
		
		for (AnimatedElement ae : aelist) {
			ae.render(canvas, paint, time);
		}
		
		// Only deliverers 0 and 1 trigger the lights. With a 700 ms cycle, time 1000 gives 300 and
		// shows lights1, while time 1100 gives 400 and shows lights2.
		if (activity.getDeliveryState(0) > 2 || activity.getDeliveryState(1) > 2) {
			if (time % (2*LIGHT_FLASH_TIME) < LIGHT_FLASH_TIME) lights1.render(canvas, paint, time);
			else lights2.render(canvas, paint, time);
		}
		
		//Render timers borders for orders
		paint.setStyle(Paint.Style.STROKE);
		// Timer borders go on open orders plus undelivered items still on a deliverer. Slot 1 is
		// added only when it is a different object from slot 0, so a single order is drawn once.
		List<AnimatedOrder> drawlist = new LinkedList<AnimatedOrder>();
		drawlist.addAll(activity.getOrders());
		for (int i=0; i<deliverct; i++) {
			if (activity.getDeliveryItem(i,0) == null) continue;
			if (!activity.getDeliveryItem(i,0).isDelivered()) drawlist.add(activity.getDeliveryItem(i, 0));
			if (activity.getDeliveryItem(i, 0) != activity.getDeliveryItem(i, 1)) {
				if (!activity.getDeliveryItem(i, 1).isDelivered()) drawlist.add(activity.getDeliveryItem(i, 1));
			}
		}
		for (AnimatedOrder ao : drawlist) {
			AnimatedElement house = houses[ao.getRow()][ao.getColumn()];
			// Each side takes one unit of dist. If getRemaining returns 0.5, dist is 2: the top
			// and right sides are drawn in full, and the bottom and left have zero length.
			float dist = 4*ao.getRemaining(time);
			// A dark house, pressed or not available for dispatch, gets a dark red border to
			// match.
			if (house.getFilter() == filter_dark) { 
				paint.setColor(0xFF440000);
			} else {
				paint.setColor(0xFFFF0000);
			}
			
			paint.setStrokeWidth(.05f*hhdist);
			canvas.drawLine(house.getX(0) - OUT_RADIUS*hhdist, house.getY(0) - TIME_RADIUS*vhdist, house.getX(0) + (Math.min(1.0f, dist)-.5f)*hhdist*OUT_RADIUS*2, house.getY(0) - TIME_RADIUS*vhdist, paint);
			canvas.drawLine(house.getX(0) + TIME_RADIUS*hhdist, house.getY(0) - OUT_RADIUS*vhdist, house.getX(0) + TIME_RADIUS * hhdist, house.getY(0) + (Math.min(2.0f,Math.max(1.0f,dist))-1.5f)*vhdist*OUT_RADIUS*2, paint);
			canvas.drawLine(house.getX(0) + OUT_RADIUS*hhdist, house.getY(0) + TIME_RADIUS*vhdist, house.getX(0) - (Math.min(3.0f,Math.max(2.0f,dist))-2.5f)*hhdist*OUT_RADIUS*2, house.getY(0) + TIME_RADIUS * vhdist, paint);
			canvas.drawLine(house.getX(0) - TIME_RADIUS*hhdist, house.getY(0) + OUT_RADIUS*vhdist, house.getX(0) - TIME_RADIUS*hhdist, house.getY(0) - (Math.max(3.0f,dist)-3.5f)*vhdist*OUT_RADIUS*2, paint);
		}
		
		//Render each deliverer's path
		for (int i=0; i<deliverct; i++) {
			// Fixed colour per deliverer slot, up to the five slots.
			switch (i) {
			case 0:
				paint.setColor(0xFF0066CC);
				break;
			case 1:
				paint.setColor(0xFFBB0000);
				break;
			case 2:
				paint.setColor(0xFF00BB00);
				break;
			case 3:
				paint.setColor(0xFFBBBB00);
				break;
			case 4:
				paint.setColor(0xFFFF00FF);
				break;
			}
			paint.setStrokeWidth(1);
			canvas.save();
			// Each route is nudged by 0.02·(i+2) of the spacing so parallel routes stay visible.
			// The scale makes one path unit 0.04 of the house spacing, so 25 units span one block.
			canvas.translate(houses[0][0].getX(0) + .02f*hhdist*((i+2)), houses[0][0].getY(0) + .02f*(i+2)*vhdist + .5f*vhdist);
			canvas.scale(.04f*hhdist, .04f*vhdist);
			canvas.drawPath(activity.getPath(i), paint);
			canvas.restore();
		}
		paint.setStyle(Paint.Style.FILL);
		
		for (int i=0; i<deliverct; i++) {
			// The icon's own position is zeroed, so it renders at the translated origin and
			// rotates about that point.
			delivery[i].setX(0);
			delivery[i].setY(0);
			canvas.save();
			// Column X maps like a house column. Row Y uses 0.15·Y − 0.425 = 0.15·(Y+0.5) − 0.5,
			// so it lands halfway between house rows Y and Y+1.
			canvas.translate((0.1f + 0.2f*activity.getDeliveryX(i)) * 5.0f/7.0f * width, (0.40185547f * (1-((height/width-4.0f/3.0f)*9/4)) + 0.38484073f * ((height/width-4.0f/3.0f)*9/4)  + width/height*(0.15f*activity.getDeliveryY(i)-0.425f) * 5.0f/7.0f) * height);
			canvas.rotate(activity.getDeliverRot(i)*90);
			delivery[i].render(canvas, paint, time);
			canvas.restore();
		}
		
		//Dim the scene behind the upgrade or dialog screen
		if (upgradeloaded || dialogloaded) {
			activity.pause();
			paint.setColor(0x88000000);
			canvas.drawPaint(paint);
			// Restores full opacity; the following text sets its own colour where it needs one.
			paint.setAlpha(255);
		}
		if (leveluploaded) {
			paint.setColor(0x88000000);
			canvas.drawPaint(paint);
			paint.setAlpha(255);
		}
		// With options open, menus are drawn further down using wall-clock time instead.
		if (!options_loaded) {
			for (AnimatedElement ae : menus) {
				ae.render(canvas, paint, time);
			}
		}
		if (leveluploaded) {
			canvas.save();
			activity.getCartoon().setSize(65*width/1536.0f);
			// Shrinks the heading to fit half the width. At width 1536 the base size is 65; text
			// measuring 1000 units becomes 65·768/1000 ≈ 49.9.
			activity.getCartoon().setSize(Math.min(65*width/1536.0f,65*width*width*.5f/activity.getCartoon().measure(C2MValues.TEXT_CONGRATULATIONS[activity.getLanguage()])/1536.0f));
			if (isvictory) {
				canvas.translate((width/2.0f)-activity.getCartoon().measure(C2MValues.TEXT_CONGRATULATIONS[activity.getLanguage()])/2.0f, leveluppanel.getY(time)+(-315f)*width/1536.0f);
			} else {
				canvas.translate((width/2.0f)-activity.getCartoon().measure(C2MValues.TEXT_CONGRATULATIONS[activity.getLanguage()])/2.0f, leveluppanel.getY(time)+(-266f)*width/1536.0f);
			}
			activity.getCartoon().renderString(canvas, paint, C2MValues.TEXT_CONGRATULATIONS[activity.getLanguage()]);
			canvas.restore();
			if (isvictory) {
				activity.getKomika().setSize(35*width/1536.0f);
				paint.setColor(0xFFFFFFFF);
				for (int i=0; i<C2MValues.TEXT_VICTORY[activity.getLanguage()].length; i++) {
					canvas.save();
					// (−181+70i)/2048·4/3 equals (−181+70i)/1536, so lines sit 70 units apart,
					// starting 181 units above the panel centre at width 1536.
					canvas.translate(width/2.0f-activity.getKomika().measure(C2MValues.TEXT_VICTORY[activity.getLanguage()][i].toUpperCase(activity.getLocale()))/2.0f, leveluppanel.getY(time)+(-181f+70*i)/2048.0f*4/3.0f*width);
					activity.getKomika().renderString(canvas, paint, C2MValues.TEXT_VICTORY[activity.getLanguage()][i].toUpperCase(activity.getLocale()));
					canvas.restore();
				}
			} else {
				canvas.save();
				activity.getBrady().setSize(47*width/1536.0f);
				paint.setColor(0xFFFFFFFF);
				canvas.translate(width/2.0f-activity.getBrady().measure(C2MValues.TEXT_REACHED_LEVEL[activity.getLanguage()])/2.0f, leveluppanel.getY(time)+(-157f)*width/1536.0f);
				activity.getBrady().renderString(canvas, paint, C2MValues.TEXT_REACHED_LEVEL[activity.getLanguage()]);
				canvas.restore();
				canvas.save();
				activity.getCartoon().setSize(142*width/1536.0f);
				canvas.translate((width/2.0f)-activity.getCartoon().measure(String.valueOf(activity.getLevel()))/2.0f, leveluppanel.getY(time) + (-35f)*width/1536.0f);
				activity.getCartoon().renderString(canvas, paint, String.valueOf(activity.getLevel()));
				canvas.restore();
			}
		} else if (dialogloaded) {
			// During message 36, deliverer 0 is drawn again with filter_light on top of the dim
			// layer.
			if (last_dialog == 136) {
				deliverers[0].setFilter(filter_light);
				deliverers[0].render(canvas, paint, time);
				deliverers[0].setFilter(null);
			}
			canvas.save();
			canvas.translate(159.0f*width/1536.0f,bwood.getY(0) + (-1094)*width/1536.0f);
			paint.setColorFilter(MenuView.filter_white);
			// Maps the portrait back to a name: admin, the default, is index 0, then doctor 1,
			// dispatcher 2 and unhappy admin 3.
			switch (dialog_res) {
			default:
				activity.getCartoon().renderString(canvas, paint, C2MValues.CHARACTER_NAMES[activity.getLanguage()][0]);
				break;
			case R.drawable.dialogue_doctor:
				activity.getCartoon().renderString(canvas, paint, C2MValues.CHARACTER_NAMES[activity.getLanguage()][1]);
				break;
			case R.drawable.dialogue_dispatcher:
				activity.getCartoon().renderString(canvas, paint, C2MValues.CHARACTER_NAMES[activity.getLanguage()][2]);
				break;
			case R.drawable.dialogue_unhappyadmin:
				activity.getCartoon().renderString(canvas, paint, C2MValues.CHARACTER_NAMES[activity.getLanguage()][3]);
				break;
			}
			paint.setColorFilter(null);
			canvas.restore();
			canvas.save();
			canvas.translate(195.0f*width/1536.0f,bwood.getY(0) + (-892)*width/1536.0f);
			paint.setColor(0xFFFFFFFF);
			activity.getKomika().setSize(52*width/1536.0f);
			// Up to three lines per page, 90 units apart, starting at dialog_index.
			activity.getKomika().renderString(canvas, paint, dialog_lines[dialog_index]);
			canvas.restore();
			if (dialog_lines.length > dialog_index+1) {
				canvas.save();
				canvas.translate(195.0f*width/1536.0f,bwood.getY(0) + (-802)*width/1536.0f);
				activity.getKomika().renderString(canvas, paint, dialog_lines[dialog_index+1]);
				canvas.restore();
			}
			if (dialog_lines.length > dialog_index+2) {
				canvas.save();
				canvas.translate(195.0f*width/1536.0f,bwood.getY(0) + (-712)*width/1536.0f);
				activity.getKomika().renderString(canvas, paint, dialog_lines[dialog_index+2]);
				canvas.restore();
			}
		} else if (upgradeloaded) {
			// Text sizes follow the upgrade image's height, so they scale with the screen.
			activity.getCartoon().setSize(upimg.getHeight()*.16f);
			canvas.save();
			canvas.translate(upcanv.getX(0) - activity.getCartoon().measure(C2MValues.TEXT_UPGRADE_AVAILABLE[activity.getLanguage()])/2.0f,upcanv.getY(0)-upcanv.getHeight()*.42f);
			activity.getCartoon().renderString(canvas, paint, C2MValues.TEXT_UPGRADE_AVAILABLE[activity.getLanguage()]);
			canvas.restore();
			
			String appname = C2MValues.TEXT_AMBULANCE[activity.getLanguage()];
			String[] text = {C2MValues.TEXT_DELIVERY_SPEED[activity.getLanguage()],
					C2MValues.TEXT_UPTO_1[activity.getLanguage()]+appname+C2MValues.TEXT_UPTO_2[activity.getLanguage()],
					C2MValues.TEXT_UPGRADE_COST[activity.getLanguage()]+"  $"+upgrade_cost,
					C2MValues.TEXT_YOUR_CASH[activity.getLanguage()]+"   $"+activity.getMoney()};
			// Vertical offsets of the four lines as fractions of the image height from its centre:
			// two above, two below.
			float[] pos = {-.63f,-.455f,.681f,.845f};
			activity.getBrady().setSize(upimg.getHeight()*.14f);
			paint.setColor(0xFF000000);
			for (int i=0;i<4;i++) {
				canvas.save();
				canvas.translate(upimg.getX(0)-activity.getBrady().measure(text[i])/2.0f, upimg.getY(0) + upimg.getHeight()*pos[i]);
				activity.getBrady().renderString(canvas, paint, text[i]);
				canvas.restore();
			}
		}
		
		boolean animating = false;
		// The pause menu shows only when no other overlay is open. If pausing started elsewhere,
		// the options load here on first sight.
		if (activity.isPaused() && !upgradeloaded && !dialogloaded && !leveluploaded) {
			
			long realtime = System.currentTimeMillis();
			
			if (!options_loaded) loadOptions(width/height, width, height, realtime);
			
			paint.setColor(0x88000000);
			canvas.drawPaint(paint);
			paint.setAlpha(255);
			
			for (AnimatedElement ae : menus) {
				// A false return from render marks the frame as still animating, which forces an
				// immediate redraw below.
				if (!ae.render(canvas, paint, realtime)) animating = true;
			}
			
			canvas.save();
			activity.getCartoon().setSize(17*width/240.0f);
			// Same fit-to-width rule as the level-up heading, using 55% of the width.
			activity.getCartoon().setSize(Math.min(17*width/240.0f, 17*width*width*.55f/activity.getCartoon().measure(C2MValues.TEXT_PAUSED[activity.getLanguage()])/240.0f));
			canvas.translate(optioncanv.getX(realtime) - activity.getCartoon().measure(C2MValues.TEXT_PAUSED[activity.getLanguage()])/2.0f,(408f)*width/1536.0f + (1 - width/height*4f/3f)*height);
			activity.getCartoon().renderString(canvas, paint, C2MValues.TEXT_PAUSED[activity.getLanguage()]);
			canvas.restore();
			
			canvas.save();
			paint.setColor(0xFFFFFFFF);
			activity.getCartoon().setSize(quit.getHeight()*.6f);
			// Shrinks the label in proportion so it measures no more than 80% of the button width.
			if (activity.getCartoon().measure(C2MValues.TEXT_QUIT_GAME[activity.getLanguage()]) > quit.getWidth() * .8f) {
				activity.getCartoon().setSize(quit.getHeight() * .6f * (quit.getWidth()*.8f) / activity.getCartoon().measure(C2MValues.TEXT_QUIT_GAME[activity.getLanguage()]));
			}
			canvas.translate(quit.getX(realtime) - activity.getCartoon().measure(C2MValues.TEXT_QUIT_GAME[activity.getLanguage()])/2.0f, quit.getY(realtime) - activity.getCartoon().getSize()/2.0f);
			activity.getCartoon().renderString(canvas, paint, C2MValues.TEXT_QUIT_GAME[activity.getLanguage()]);
			canvas.restore();
		}
			
		canvas.restore();
		
		// Next frame's last_time is this frame's start. time is re-read so the delay below
		// subtracts how long this frame took.
		last_time = time;
		time = activity.getTime();
		
		// No redraw is scheduled while a kitchen press is pending. Otherwise it redraws at once
		// when animating or on a 40% random chance, or after max(60 − elapsed, 20) ms while
		// running: a 15 ms frame waits 45 ms, a 50 ms frame waits 20 ms.
		if (select_option != MenuOption.KITCHEN) {
			if (animating || Math.random()<.4) invalidate();
			else if (!activity.isPaused()) postInvalidateDelayed(Math.max(60 - (time - last_time),20));
		}
	}
	
	/**
	 * Which element's press is pending; each value pairs with one element's DOWN, MOVE and UP
	 * handling.
	 */
	public enum MenuOption {NONE, KITCHEN, DELIVERY, HOUSE, PLUS, UP_BACK, UP_UPGRADE, PAUSE, DIALOG, 
		QUIT, MUSIC, SOUND, BACK, LEVELUP_OK};
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (background.isRecycled()) return false;
		
		int action = event.getAction();
		// An UP that completes a KITCHEN or QUIT press requests no redraw; those branches hand
		// over to activity.openKitchen or to loadAll and openMainMenu.
		if (action != MotionEvent.ACTION_UP || (select_option != MenuOption.KITCHEN && select_option != MenuOption.QUIT)) invalidate();
		
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			// Priority on DOWN: an open level-up, dialog or upgrade screen takes the press and
			// blocks the rest. The pause button is checked before the paused branch so it works
			// while paused. Then come the options buttons when paused, then kitchen, plus,
			// deliverers and houses.
			if (leveluploaded) {
				if (levelupok.inRange(event.getX()/getWidth(), event.getY()/getHeight())) {
					select_option = MenuOption.LEVELUP_OK;
					levelupok.setFilter(MenuView.filter_dark);
					activity.playSound(R.raw.standard_click);
				}
			} else if (dialogloaded) {
				if (dialog_btn.inRange(event.getX()/getWidth(), event.getY()/getHeight())) {
					select_option = MenuOption.DIALOG;
					dialog_btn.setFilter(MenuView.filter_dark);
					activity.playSound(R.raw.standard_click);
				}
			} else if (upgradeloaded) {
				if (upback.inRange(event.getX()/getWidth(), event.getY()/getHeight())) {
					select_option = MenuOption.UP_BACK;
					upback.setFilter(MenuView.filter_dark);
					activity.playSound(R.raw.standard_click);
				} else if (upupgrade.inRange(event.getX()/getWidth(), event.getY()/getHeight())) {
					select_option = MenuOption.UP_UPGRADE;
					upupgrade.setFilter(MenuView.filter_dark);
					activity.playSound(R.raw.confirm_upgrade);
				}
			} else if (pause.inRange(event.getX()/getWidth(), event.getY()/getHeight())) {
				select_option = MenuOption.PAUSE;
				pause.setFilter(MenuView.filter_dark);
				activity.playSound(R.raw.standard_click);
			} else if (activity.isPaused()) {
				if (options_loaded) {
					if (quit.inRange(event.getX()/getWidth(), event.getY()/getHeight())) {
						select_option = MenuOption.QUIT;
						quit.setFilter(MenuView.filter_dark);
						activity.playSound(R.raw.standard_click);
					} else if (music.inRange(event.getX()/getWidth(), event.getY()/getHeight())) {
						select_option = MenuOption.MUSIC;
						music.setFilter(MenuView.filter_dark);
						activity.playSound(R.raw.standard_click);
					} else if (sound.inRange(event.getX()/getWidth(), event.getY()/getHeight())) {
						select_option = MenuOption.SOUND;
						sound.setFilter(MenuView.filter_dark);
						activity.playSound(R.raw.standard_click);
					} else if (back.inRange(event.getX()/getWidth(), event.getY()/getHeight())) {
						select_option = MenuOption.BACK;
						back.setFilter(MenuView.filter_dark);
						activity.playSound(R.raw.standard_click);
					}
				}
			} else if (kitchen.inRange(event.getX()/getWidth(), event.getY()/getHeight())) {
				select_option = MenuOption.KITCHEN;
				kitchen.setFilter(MenuView.filter_dark);
				activity.playSound(R.raw.standard_click);
			} else if(appplus != null && appplus.inRange(event.getX()/getWidth(), event.getY()/getHeight())) {
				select_option = MenuOption.PLUS;
				appplus.setFilter(MenuView.filter_dark);
				activity.playSound(R.raw.standard_click);
			} else {
				int index = 0;
				for (AnimatedElement ad : deliverers) {
					if (ad == null) break;
					// A deliverer can be picked only when an order exists that it could take: more
					// than one order, or a single one that is not yet taken.
					if (ad.inRange(event.getX()/getWidth(), event.getY()/getHeight()) && activity.getOrders().size() > 0 && (activity.getOrders().size() > 1 || !activity.getOrders().peek().isTaken())) {
						select_option = MenuOption.DELIVERY;
						ad.setFilter(MenuView.filter_dark);
						select_delivery = index;
						activity.playSound(R.raw.standard_click);
						return true;
					}
					index++;
				}
				// Houses respond only while a deliverer is chosen, and only the lit ones.
				if (on_delivery != -1) {
					for (int i=0; i<houses.length; i++) {
						for (int j=0; j<houses[i].length; j++) {
							if (houses[i][j].inRange(event.getX()/getWidth(), event.getY()/getHeight()) && houses[i][j].getFilter() == filter_light) {
								select_option = MenuOption.HOUSE;
								houses[i][j].setFilter(filter_dark);
								select_housej = j;
								select_housei = i;
								activity.playSound(R.raw.standard_click);
								return true;
							}
						}
					}
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			// Called on every UP, before any action.
			activity.unlockMusic();
			switch (select_option) {
			case HOUSE: 
				if (leveluploaded || upgradeloaded || dialogloaded) break;
				// Sends the deliverer out now if its two slots hold the same object, or if a
				// destination was already picked. Otherwise this tap only records the destination.
				if (activity.getDeliveryItem(on_delivery, 1) == activity.getDeliveryItem(on_delivery, 0) || dest_housei != -1) {
					for (int i=0; i<houses.length; i++) {
						for (int j=0; j<houses.length; j++) {
							houses[i][j].setFilter(null);
						}
					}
					for (AnimatedOrder ao : activity.getOrders()) {
						if (ao.getRow() == select_housei && ao.getColumn() == select_housej) {
							// Every order at the tapped house is loaded, stamped with the previous
							// frame's time and marked taken.
							activity.addToDelivery(on_delivery, ao, last_time);
							ao.take();
						}
					}
					// Dispatches only when at least one order was loaded.
					if (activity.getDeliveryItem(on_delivery, 0) != null) activity.sendOut(on_delivery);
					select_housej = -1;
					select_housei = -1;
					dest_housej = -1;
					dest_housei = -1;
					on_delivery = -1;
				} else {
					// First tap of two: the house stays dark as the destination. If it matches
					// slot 1, the two items are swapped.
					dest_housej = select_housej;
					dest_housei = select_housei;
					select_housej = -1;
					select_housei = -1;
					houses[dest_housei][dest_housej].setFilter(filter_dark);
					
					if (activity.getDeliveryItem(on_delivery, 1).getRow() == dest_housei && activity.getDeliveryItem(on_delivery, 1).getColumn() == dest_housej) {
						activity.swapDeliveryOrder(on_delivery);
					}
				}
				break;
			case DELIVERY:
				// The filter is cleared before the overlay check, so the button never stays dark.
				deliverers[select_delivery].setFilter(null);
				if (leveluploaded || upgradeloaded || dialogloaded) break;
				// Tapping the chosen deliverer again cancels the dispatch and clears all house
				// highlights.
				if (select_delivery == on_delivery) {
					on_delivery = -1;
					select_delivery = -1;
					for (int i=0; i<houses.length; i++) {
						for (int j=0; j<houses.length; j++) {
							houses[i][j].setFilter(null);
						}
					}
					break;
				}
				checkMessage(155);
				// All houses go dark, then houses with untaken orders are lit, so only those
				// accept the next tap.
				for (int i=0; i<houses.length; i++) {
					for (int j=0; j<houses[i].length; j++) {
						houses[i][j].setFilter(filter_dark);
					}
				}
				for (AnimatedOrder ao : activity.getOrders()) {
					if (!ao.isTaken()) houses[ao.getRow()][ao.getColumn()].setFilter(filter_light);
				}
				on_delivery = select_delivery;
				select_delivery = -1;
				dest_housej = -1;
				dest_housei = -1;
				break;
			case KITCHEN:
				if (leveluploaded || upgradeloaded || dialogloaded) {
					kitchen.setFilter(null);
					break;
				}
				activity.openKitchen();
				break;
			// Reopens the upgrade screen for the current tier at its listed cost.
			case PLUS:
				appplus.setFilter(null);
				if (leveluploaded || upgradeloaded || dialogloaded) break;
				float scale = getWidth() / (float) background.getWidth();
				float width = background.getWidth();
				float height = getHeight() / scale;
				loadUpgrade(width/height, width, height, MainActivity.deliveryups[activity.getDeliveryUpgrade()], C2MValues.DELIVERY_UPGRADES[activity.getDeliveryUpgrade()*2+1]);
				break;
			case UP_BACK:
				unloadUpgrade();
				activity.resume();
				break;
			// After buying, the plus button is removed and every deliverer's icon and ambulance is
			// rebuilt with the new tier's images. Each starts at time 0 and is kept out of view if
			// already on a run.
			case UP_UPGRADE:
				activity.upgradeDelivery();
				menus.remove(appplus);
				appplus.recycle();
				appplus = null;
				scale = getWidth() / (float) background.getWidth();
				width = background.getWidth();
				height = getHeight() / scale;
				unloadUpgrade();
				activity.resume();
				for (int i=0; i<activity.getDeliverers(); i++){
					aelist.remove(deliverers[i]);
					delivery[i].recycle();
					deliverers[i].recycle();
					delivery[i] = new AnimatedElement(activity, MainActivity.delivery_icons[activity.getDeliveryUpgrade()], 0.70000005f, width/height*-.35f + (0.40185547f * (1-((height/width-4.0f/3.0f)*9/4)) + 0.38484073f * ((height/width-4.0f/3.0f)*9/4)), width, height, Animation.NONE, 0);
					deliverers[i] = new AnimatedElement(activity, MainActivity.ambulance_pics[activity.getDeliveryUpgrade()], 0.25f + 0.5f*i, map.getY(0) / height - 343.0f*width/height/1536.0f, width, height, Animation.NONE, 0);
					if (activity.getDeliveryState(i) > 2) deliverers[i].animateOut(0);
					aelist.add(deliverers[i]);
				}
				break;
			case PAUSE: 
				pause.setFilter(null);
				if (leveluploaded || upgradeloaded || dialogloaded) break;
				// The options screen follows the new pause state.
				activity.togglePause();
				if (activity.isPaused()) {
					scale = getWidth() / (float) background.getWidth();
					width = background.getWidth();
					height = getHeight() / scale;
					loadOptions(width/height, width, height, System.currentTimeMillis());
				} else {
					unloadOptions();
				}
				break;
			case DIALOG:
				// Advances one page. If lines remain and the rest fits on this page, the button
				// becomes "ok"; with no lines left, the dialog closes and may chain the next
				// message.
				dialog_index += KitchenView.LINES_PER_DIALOG;
				if (dialog_lines.length > dialog_index) {
					if (dialog_lines.length <= dialog_index+KitchenView.LINES_PER_DIALOG) {
						dialog_btn.setPNG(activity, R.drawable.button_dialogueok);
					}
					dialog_btn.setFilter(null);
				} else {
					unloadDialog();
				}
				break;
			case QUIT:
				activity.loadAll();
				activity.openMainMenu();
				break;
			case MUSIC:
				// Flips the stored setting, then reads it back to pick the image and start or stop
				// the music.
				activity.getPrefEditor().putBoolean("music_on", !activity.getSharedPref().getBoolean("music_on", true));
				activity.getPrefEditor().commit();
				if(activity.getSharedPref().getBoolean("music_on", true)) {
					music.setPNG(activity, R.drawable.toggleon_music);
					activity.getMusic().startMusic();
				} else {
					music.setPNG(activity, R.drawable.toggleoff_music);
					activity.getMusic().stopMusic();
				}
				music.setFilter(null);
				break;
			case SOUND:
				activity.getPrefEditor().putBoolean("sound_on", !activity.getSharedPref().getBoolean("sound_on", true));
				activity.getPrefEditor().commit();
				if (activity.getSharedPref().getBoolean("sound_on", true)) {
					sound.setPNG(activity, R.drawable.toggleon_sound);
				} else {
					sound.setPNG(activity, R.drawable.toggleoff_sound);
				}
				sound.setFilter(null);
				break;
			case BACK:
				unloadOptions();
				activity.resume();
				break;
			case LEVELUP_OK:
				unloadLevelUp();
				break;
			}
			// Every UP clears the pending press and returns false.
			select_option = MenuOption.NONE;
			return false;
		case MotionEvent.ACTION_MOVE:
			// Dragging off the pressed element cancels the press and restores its look, so
			// releasing elsewhere does nothing.
			switch(select_option) {
			case KITCHEN:
				if (!kitchen.inRange(event.getX()/getWidth(), event.getY()/getHeight())) {
					select_option = MenuOption.NONE;
					kitchen.setFilter(null);
				}
				break;
			case PLUS:
				if (!appplus.inRange(event.getX()/getWidth(), event.getY()/getHeight())) {
					select_option = MenuOption.NONE;
					appplus.setFilter(null);
				}
				break;
			case DELIVERY:
				if (!deliverers[select_delivery].inRange(event.getX()/getWidth(), event.getY()/getHeight())) {
					select_option = MenuOption.NONE;
					deliverers[select_delivery].setFilter(null);
					select_delivery = -1;
				}
				break;
			case HOUSE:
				if (!houses[select_housei][select_housej].inRange(event.getX()/getWidth(), event.getY()/getHeight())) {
					select_option = MenuOption.NONE;
					// Restored to filter_light, not cleared, because the house must stay tappable
					// while the deliverer is still chosen.
					houses[select_housei][select_housej].setFilter(filter_light);
					select_housej = -1;
					select_housei = -1;
				}
				break;
			case PAUSE:
				if (!pause.inRange(event.getX()/getWidth(), event.getY()/getHeight())) {
					select_option = MenuOption.NONE;
					pause.setFilter(null);
				}
				break;
			case UP_BACK:
				if (!upback.inRange(event.getX()/getWidth(), event.getY()/getHeight())) {
					select_option = MenuOption.NONE;
					upback.setFilter(null);
				}
				break;
			case UP_UPGRADE:
				if (!upupgrade.inRange(event.getX()/getWidth(), event.getY()/getHeight())) {
					select_option = MenuOption.NONE;
					upupgrade.setFilter(null);
				}
				break;
			case DIALOG:
				if (!dialog_btn.inRange(event.getX()/getWidth(), event.getY()/getHeight())) {
					select_option = MenuOption.NONE;
					dialog_btn.setFilter(null);
				}
				break;
			case QUIT:
				if (!quit.inRange(event.getX()/getWidth(), event.getY()/getHeight())) {
					select_option = MenuOption.NONE;
					quit.setFilter(null);
				}
				break;
			case MUSIC:
				if (!music.inRange(event.getX()/getWidth(), event.getY()/getHeight())) {
					select_option = MenuOption.NONE;
					music.setFilter(null);
				}
				break;
			case SOUND:
				if (!sound.inRange(event.getX()/getWidth(), event.getY()/getHeight())) {
					select_option = MenuOption.NONE;
					sound.setFilter(null);
				}
				break;
			case BACK:
				if (!back.inRange(event.getX()/getWidth(), event.getY()/getHeight())) {
					select_option = MenuOption.NONE;
					back.setFilter(null);
				}
				break;
			case LEVELUP_OK:
				if (!levelupok.inRange(event.getX()/getWidth(), event.getY()/getHeight())) {
					select_option = MenuOption.NONE;
					levelupok.setFilter(null);
				}
				break;
			}
			break;
		}
		
		return true;
	}
}
