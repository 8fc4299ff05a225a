package com.calnozo.hospital.views;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.view.MotionEvent;
import android.view.View;

import com.calnozo.hospital.activities.MainActivity;
import com.calnozo.hospital.animated.AnimatedDelivery;
import com.calnozo.hospital.animated.AnimatedElement;
import com.calnozo.hospital.animated.AnimatedOrder;
import com.calnozo.hospital.animated.Appliance;
import com.calnozo.hospital.animated.OrderItem;
import com.calnozo.hospital.animated.Patient;
import com.calnozo.hospital.animated.RotatedElement;
import com.calnozo.hospital.animated.StatusBar;
import com.calnozo.hospital.c2m.C2MValues;
import com.calnozo.hospital.main.R;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Stack;

/**
 * Layout uses a virtual space whose width equals the background bitmap's width; onDraw scales the
 * canvas by getWidth() / background.getWidth(), and touch points are divided by the view size so
 * inRange receives fractions from 0 to 1. Design offsets are pixels of a 1536 by 2048 layout,
 * converted with factors such as offset / 2048 * 4 / 3 * res_aspect.
 */
public class KitchenView extends View {
	
	/**
	 * Control pressed by the current touch: set on ACTION_DOWN, reset to NONE when ACTION_MOVE
	 * leaves the control, and dispatched on ACTION_UP. Some values serve other controls: APP_NEXT
	 * is the speed-up button, APP_PREV the calm-down button, and APPLIANCE covers both a room tap
	 * and the send-to-lobby button on the order card.
	 */
	public enum MenuOption {NONE, MAP, PAUSE, ORDER, ORDER_OK, APPLIANCE, APP_OK, APP_NEXT, APP_PREV, APP_MENU, APP_SLOT, APP_PLUS, APP_PLUSSLOT, APP_TRASH, DELIVERY, UP_BACK, UP_UPGRADE, DIALOG, QUIT, MUSIC, SOUND, BACK, DELIVERY_NO, LEVELUP_OK};
	
	private MainActivity activity;
	private StatusBar topbar;
	/**
	 * Base layer drawn first each frame in insertion order: scene, both wood panels, the top bar
	 * and its three buttons.
	 */
	private List<AnimatedElement> aelist;
	/**
	 * Rooms that exist, in the order they were built; getAppCode maps each one to its room code 0
	 * to 4.
	 */
	private List<Appliance> appliances;
	/**
	 * Order card elements, drawn after the room plates and before the patients and any overlay.
	 */
	private List<AnimatedElement> menus;
	/**
	 * Elements of the open modal overlay (options, dialog, upgrade menu or level-up panel),
	 * rendered in insertion order and only inside the overlay branches of onDraw.
	 */
	private List<AnimatedElement> overmenu;
	/**
	 * One row per ailment of the patient whose order card is open; emptied by unloadOrder.
	 */
	private List<OrderItem> orderitems;
	private List<AnimatedDelivery> deliveries;
	
	/**
	 * pause, map and kitchen are created together with topbar in loadResources, which destroy
	 * relies on by guarding all four with one null check on topbar.
	 */
	private AnimatedElement pause;
	private AnimatedElement map;
	
	/**
	 * scene holds the background bitmap; scene.getY(0) is the anchor from which most room, overlay
	 * and button heights are offset. bwood is the bottom panel and twood the same bitmap turned
	 * 180 degrees at the top.
	 */
	private AnimatedElement scene, bwood, twood;

	private AnimatedElement kitchen;
	private Paint paint;
	private Bitmap background;
	private Bitmap wood;
	/**
	 * note is handed to each order through registerOrder; exclamation marks rooms, patients and
	 * delivery news on the map; warning blinks on the map while an untaken order waits.
	 */
	private Bitmap note, exclamation, warning;
	/**
	 * Room info plates indexed by room code 0 to 5, the last being the lobby.
	 */
	private Bitmap[] infos;
	/**
	 * Indices 0 to 3 are slot states (empty, full, in progress, complete), 4 is the stress bar
	 * background and 5 the upgrade button image, whose height also sets the size of price text.
	 */
	private Bitmap[] dots;
	/**
	 * Price tag drawn under an add-room canvas: roomtag when isupgrade is 1, graytag otherwise.
	 */
	private Bitmap roomtag, graytag;
	
	/**
	 * Rooms 0 to 4 as numbered by getAppCode; each stays null until its load method runs with a
	 * non-zero slot count, so getAppliance returns null for rooms not yet built.
	 */
	private Appliance oven1, oven2, drink, salad, dessert;
	
	private AnimatedElement appboard, appnext, appprev, back, quit, music, sound;
	private AnimatedElement speedup, calmdown;
	private AnimatedElement ordercanv, orderok;
	private AnimatedElement[] upupgrade;
	private AnimatedElement deliverycanv, deliveryno;
	private AnimatedElement upcanv, upback;
	private AnimatedElement optioncanv;
	private AnimatedElement levelupok, leveluppanel, levelupowner, levelupstar;
	/**
	 * Marker per room 0 to 4: an add-room canvas for a room with capacity 0, or an upgrade button
	 * built from dots[5] for a built room. Whether it is drawn or tappable depends on isupgrade.
	 */
	private AnimatedElement[] upimg = new AnimatedElement[5];
	private AnimatedElement dialog_img, dialog_box, dialog_btn;
	
	/**
	 * Overlay state flags read by touch handling, goBack, destroy and onDraw. loaded means
	 * loadResources has run; apploaded starts true and is only changed by loadApp and unloadApp.
	 */
	private boolean loaded = false, apploaded = true, orderloaded = false, upgradeloaded = false; 
	private boolean dialogloaded = false, options_loaded = false, leveluploaded = false;
	/**
	 * Set by onVictory so the level-up branch of onDraw prints the victory lines instead of the
	 * reached level.
	 */
	private boolean isvictory = false;
	
	private MenuOption select_option;
	
	/**
	 * on_order is the order passed to addToDelivery and removeOrder on a DELIVERY release; both
	 * fields are cleared when the order card is dismissed through goBack.
	 */
	private AnimatedOrder select_order = null, on_order = null;
	private Appliance select_appliance = null;
	
	private int select_menu = -1, select_slot = -1, on_slot = -1, pageoffset = 0;
	private float clickx = -1;
	/**
	 * Game time of the previous frame. Elements built outside onDraw use it as their animation
	 * start, and the scheduling at the end of onDraw uses it to measure how long the frame took.
	 */
	private long last_time;
	
	private boolean deliveryloaded = false;
	private int select_delivery = -1;
	
	/**
	 * patient_select is the slot, in the shown room's patient array, of the patient picked for an
	 * order card or a move, or -1. patient_move is a swap target slot in the same room.
	 * patient_room is the destination room code of a move (5 for the send-to-lobby button), or the
	 * room whose marker was pressed for APP_PLUS.
	 */
	private int patient_select = -1, patient_move = -1, patient_room = -1;
	/**
	 * Game time of the last cure in each room 0 to 4, set by notifyCured; hearts are drawn for 750
	 * ms after it. Starting at -10000 keeps the hearts hidden when play begins.
	 */
	private long[] finish_times; 
	
	/**
	 * Index 0 to 2 of the price tag pressed in the upgrade menu.
	 */
	private int upgrade_over = -1;
	/**
	 * Per room 0 to 4: -1 shows no marker, 0 an upgrade that exists but cannot be bought (gray
	 * tag), 1 an upgrade that can be bought and whose marker reacts to taps.
	 */
	private int[] isupgrade = new int[] {-1, -1, -1, -1, -1};
	/**
	 * Wrapped lines of the current dialog, shown LINES_PER_DIALOG at a time from dialog_index;
	 * dialog_res is the speaker picture, which onDraw also uses to pick the speaker name.
	 */
	private String[] dialog_lines;
	private int dialog_index, dialog_res;
	/**
	 * dialog_seq counts follow-up messages still to show after the current one; last_dialog is the
	 * current message id, 100 plus its number.
	 */
	private int dialog_seq = 0, last_dialog = 0;
	
	/**
	 * Due times of delayed redraws already posted. The Long.MAX_VALUE sentinel pushed by the
	 * loader stays at the bottom so peek always has a value, and times are pushed only when
	 * earlier than the top, so they grow from top to bottom.
	 */
	private Stack<Long> invalidate_times = new Stack<Long>();
	/**
	 * Set on the UI thread once the loader succeeds; touch and draw do nothing before that.
	 */
	private boolean isloaded = false;

	/**
	 * Decoding starts at once on a background task; the view stays blank and ignores touches until
	 * it finishes.
	 */
	public KitchenView(MainActivity context) {
		super(context);
		
		select_option = MenuOption.NONE;
		
		activity = context;
		
		Loader loader = new Loader();
		loader.execute(activity);
	}
	/**
	 * Decodes the shared bitmaps off the UI thread with the MenuView.bfo options; onPostExecute
	 * then runs on the UI thread to retry at lower resolution or to mark the view ready.
	 */
	private class Loader extends AsyncTask<MainActivity, Integer, Boolean> {
		MainActivity local;
		@Override
		protected Boolean doInBackground(MainActivity... params) {
			try {
				// Kept so onPostExecute can reach the activity that started the load.
				local = params[0];
				
				paint = new Paint(Paint.ANTI_ALIAS_FLAG);
				paint.setStyle(Paint.Style.FILL);
				
				aelist = new LinkedList<AnimatedElement>();
				appliances = new LinkedList<Appliance>();
				menus = new LinkedList<AnimatedElement>();
				overmenu = new LinkedList<AnimatedElement>();
				orderitems = new LinkedList<OrderItem>();
				
				// Every decode here shares MenuView.bfo, so a larger inSampleSize set after a
				// failure shrinks all of them.
				background = BitmapFactory.decodeResource(activity.getResources(), R.drawable.background, MenuView.bfo);
				wood = BitmapFactory.decodeResource(activity.getResources(), R.drawable.bottompanel, MenuView.bfo);
				note = BitmapFactory.decodeResource(activity.getResources(), R.drawable.pizzaorder_notebase_v2, MenuView.bfo);
				exclamation = BitmapFactory.decodeResource(activity.getResources(), R.drawable.patient_checkmark, MenuView.bfo);
				warning = BitmapFactory.decodeResource(activity.getResources(), R.drawable.big_exclamation, MenuView.bfo);
				
				last_time = activity.getTime();
				
				// Five entries, one per room with an appliance; the lobby shows no cure hearts.
				finish_times = new long[] {-10000, -10000, -10000, -10000, -10000};
				
				invalidate_times.push(Long.MAX_VALUE);
				
				infos = new Bitmap[] {BitmapFactory.decodeResource(getResources(), R.drawable.roominfo_generalroom, MenuView.bfo),
						BitmapFactory.decodeResource(getResources(), R.drawable.roominfo_xray, MenuView.bfo),
						BitmapFactory.decodeResource(getResources(), R.drawable.roomminfo_pharmacy, MenuView.bfo),
						BitmapFactory.decodeResource(getResources(), R.drawable.roominfo_operating, MenuView.bfo),
						BitmapFactory.decodeResource(getResources(), R.drawable.roominfo_cafeteria, MenuView.bfo),
						BitmapFactory.decodeResource(getResources(), R.drawable.roominfo_lobby, MenuView.bfo)};
				dots = new Bitmap[] {BitmapFactory.decodeResource(getResources(), R.drawable.roomslots_empty, MenuView.bfo),
						BitmapFactory.decodeResource(getResources(), R.drawable.roomslots_full, MenuView.bfo),
						BitmapFactory.decodeResource(getResources(), R.drawable.roomslots_inprogress, MenuView.bfo),
						BitmapFactory.decodeResource(getResources(), R.drawable.roomslots_complete, MenuView.bfo),
						BitmapFactory.decodeResource(getResources(), R.drawable.stressbar_empty, MenuView.bfo),
						BitmapFactory.decodeResource(getResources(), R.drawable.button_upgrade, MenuView.bfo)};
				roomtag = BitmapFactory.decodeResource(getResources(), R.drawable.upgrade_pricetag, MenuView.bfo);
				graytag = BitmapFactory.decodeResource(getResources(), R.drawable.upgrade_pricetag_unavailable, MenuView.bfo);
				
			} catch (OutOfMemoryError e) {
				// An out-of-memory error anywhere above makes the load report failure instead of
				// ending the task with the error.
				return false;
			}
			return true;
		}
		protected void onPostExecute(Boolean result) {
			if (result == false) {
				// Doubling inSampleSize halves each decoded dimension and quarters the memory, for
				// example 1 becomes 2, then 4 after a second failure. The activity is then asked
				// to open the kitchen again, so the next decode uses the smaller size.
				MenuView.bfo.inSampleSize *= 2;
				activity.openKitchen();
			}
			else {
				// Success: mark the view loaded, let the activity react, and request the first
				// frame, whose onDraw builds the layout.
				isloaded = result;
				local.onKitchenLoaded();
				local.getKitchen().invalidate();
			}
		}
	}
	/**
	 * Releases the bitmaps decoded by the loader and the elements built later, then closes any
	 * open overlay. Optional elements are null-checked; an exception raised part way is caught,
	 * and the steps after it are not run.
	 */
	public void destroy() {
		try {
			background.recycle();
			wood.recycle();
			note.recycle();
			exclamation.recycle();
			warning.recycle();
			for(int i = 0; i < infos.length; i++) {
				infos[i].recycle();
			}
			for(int i = 0; i < dots.length; i++) {
				dots[i].recycle();
			}
			if(roomtag != null) roomtag.recycle();
			if(graytag != null) graytag.recycle();
			
			for(Appliance app : appliances) {
				app.recycle();
			}
			if(appnext != null) appnext.recycle();
			if(appprev != null) appprev.recycle();
			if(topbar != null) {
				// Clearing topbar keeps a second call from recycling these four elements again.
				topbar.recycle(); pause.recycle(); kitchen.recycle(); map.recycle();
				topbar = null;
			}
			if(speedup != null) speedup.recycle();
			if(calmdown != null) calmdown.recycle();
			
			if(upupgrade != null) for(int i = 0; i < upupgrade.length; i++) {
				if(upupgrade[i] != null) upupgrade[i].recycle();
			}
			
			for(int i = 0; i < upimg.length; i++) {
				// Only markers of rooms with capacity 0 are recycled here; upgrade buttons of
				// built rooms are left as they are.
				if(activity.getCapacity(i) == 0 && upimg[i] != null) upimg[i].recycle();
			}
			
			// Each unload method checks its own flag, removes its elements from menus or overmenu
			// and recycles them.
			if(apploaded) {
				unloadApp();
			}
			if(orderloaded) {
				unloadOrder();
			}
			if(upgradeloaded) {
				unloadUpgrade();
			}
			
			if(dialogloaded) {
				unloadDialog();
			}
			if(options_loaded) {
				unloadOptions();
			}
			if(leveluploaded) {
				unloadLevelUp();
			}
		}
		catch(Exception e) {}
	}
	/**
	 * Pauses the game and adds the level-up panel to overmenu; onDraw shows it above everything
	 * with the reached level, and LEVELUP_OK or the back key close it through unloadLevelUp.
	 */
	public void loadLevelUp(float res_aspect, float window_width, float window_height) {
		activity.pause();
		
		long mytime = last_time;
		// Offsets are design pixels turned into a fraction of window height: 317 / 2048 * 4 / 3 *
		// res_aspect. With a 1536 by 2048 window res_aspect is 0.75, so the offset becomes 317 /
		// 2048, that is 317 design pixels below the scene's y.
		leveluppanel = new AnimatedElement(activity, R.drawable.panel_levelup, 0.5f, scene.getY(0) / window_height + (317.0f / 2048.0f * 4f / 3f * res_aspect), window_width, window_height, AnimatedElement.Animation.NONE, mytime);
		levelupowner = new AnimatedElement(activity, R.drawable.shop_and_owner, 0.5f, scene.getY(0) / window_height + (-216.0f / 2048.0f * 4f / 3f * res_aspect), window_width, window_height, AnimatedElement.Animation.NONE, mytime);
		levelupstar = new AnimatedElement(activity, R.drawable.star, 0.5f, scene.getY(0) / window_height + (346.0f / 2048.0f * 4f / 3f * res_aspect), window_width, window_height, AnimatedElement.Animation.NONE, mytime);
		levelupok = new AnimatedElement(activity, R.drawable.button_dialogueok, 0.5f, scene.getY(0) / window_height + (553.0f / 2048.0f * 4f / 3f * res_aspect), window_width, window_height, AnimatedElement.Animation.NONE, mytime);
		
		// overmenu renders in insertion order, so the owner picture goes first and the panel, star
		// and button are drawn over it.
		for(AnimatedElement ae : new AnimatedElement[] {levelupowner, leveluppanel, levelupstar, levelupok}) {
			overmenu.add(ae);
		}
		leveluploaded = true;
	}
	/**
	 * Resumes the game and removes the four level-up elements; it also closes the victory panel,
	 * which shares these fields.
	 */
	public void unloadLevelUp() {
		activity.resume();
		leveluploaded = false;
		
		for(AnimatedElement ae : new AnimatedElement[] {levelupowner, leveluppanel, levelupstar, levelupok}) {
			ae.recycle();
			overmenu.remove(ae);
		}
		applianceInit();
		
		activity.checkMessage(14);
	}
	public void applianceInit() {
	}
	/**
	 * Called after an upgrade is bought: rebuilds the room panel if open and fills newly added
	 * capacity slots with empty patients, so every index below getCapacity holds a patient object
	 * as the draw and touch loops expect.
	 */
	public void onUpgrade() {
		// Window size in virtual units: for a 1080 by 1920 view and a 1536 wide background,
		// resolution_aspect is 0.703125, window_height is 1920 / 0.703125 = 2730.67 and res_aspect
		// is 1536 / 2730.67 = 0.5625.
		float resolution_aspect = (float) getWidth() / (float) background.getWidth();
		float window_width = background.getWidth();
		float window_height = getHeight() / resolution_aspect;
		float res_aspect = window_width / window_height;
		
		if(apploaded) {
			unloadApp();
			loadApp(res_aspect, window_width, window_height);
		}
		
		for(int i = 0; i < 6; i++) {
			for(int j = 0; j < activity.getCapacity(i); j++) {
				if(activity.getPatients(i)[j] == null) {
					// Empty placeholders sit 343 design pixels above the map button's y, converted
					// like the other design offsets.
					activity.getPatients(i)[j] = Patient.getEmpty(activity, (map.getY(last_time) / window_height) - (343.0f / 2048.0f * (4f / 3f) * res_aspect), window_width, window_height, i);	
				}
			}
		}
		// Once room 1 has capacity, tutorial message 128 is offered; checkMessage shows it only
		// the first time.
		if(activity.getCapacity(1) > 0) {
			checkMessage(128);
		}
	}
	/**
	 * Runs on a new level: refreshes the room panel, recomputes each room's upgrade marker,
	 * creates empty patients for new slots, building rooms 1, 3 and 4 when they gain one, and
	 * finally opens the level-up panel, which pauses the game.
	 */
	public void onLevelUp() {
		float resolution_aspect = (float) getWidth() / (float) background.getWidth();
		float window_width = background.getWidth();
		float window_height = getHeight() / resolution_aspect;
		float res_aspect = window_width / window_height;
		
		if(apploaded) {
			unloadApp();
			loadApp(res_aspect, window_width, window_height);
		}
		
		// i runs to 5 so the lobby's slots are filled too; the marker part is limited to i < 5
		// because isupgrade and upimg hold five rooms.
		for(int i = 0; i < 6; i++) {
			if(i < 5) {
				isupgrade[i] = -1;
				for(int j = 0; j < 3; j++) {
					// Only the first upgrade kind j whose availability is not negative is
					// examined; the break at the end of this block stops the scan there.
					if(activity.upgradeAvailable(i, j) >= 0) {
						// A room not yet built gets an add-room canvas at its future position, and
						// its state is the availability of kind 0, the capacity upgrade that opens
						// it. Rooms 0 and 2 have no case in this switch.
						if(getAppliance(i) == null) {
							switch(i) {
							case 1:
								upimg[i] = new AnimatedElement(activity, R.drawable.add_room_canvas, 0.17057292f, scene.getY(0) / window_height - 0.2389323f * window_width / window_height, window_width, window_height, AnimatedElement.Animation.NONE, last_time);
								break;
							case 3:
								upimg[i] = new AnimatedElement(activity, R.drawable.add_room_canvas, 0.8470052f, scene.getY(0) / window_height - 0.22460938f * window_width / window_height, window_width, window_height, AnimatedElement.Animation.NONE, last_time);
								break;
							case 4:
								upimg[i] = new AnimatedElement(activity, R.drawable.add_room_canvas, 0.83463544f, scene.getY(0) / window_height + 0.14973958f * window_width / window_height, window_width, window_height, AnimatedElement.Animation.NONE, last_time);
								break;
							}
							
							isupgrade[i] = activity.upgradeAvailable(i, 0);
							break;
						}
						// A built room gets the upgrade button a quarter of the room's width right
						// of and a quarter of its height above the room's centre, divided back
						// into fractions of the window.
						if(activity.upgradeAvailable(i, j) == 1) {
							upimg[i] = new AnimatedElement(dots[5], (getAppliance(i).getX(last_time) + getAppliance(i).getWidth() / 4) / window_width, (getAppliance(i).getY(last_time) - getAppliance(i).getHeight() / 4) / window_height, window_width, window_height, AnimatedElement.Animation.NONE, last_time);
							isupgrade[i] = 1;
						}
						break;
					}
				}
			}
			// A slot that is still null is new capacity: it gets an empty patient, and for rooms
			// 1, 3 and 4 the room's appliance is built through its load method.
			for(int j = 0; j < activity.getCapacity(i); j++) {
				if(activity.getPatients(i)[j] == null) {
					activity.getPatients(i)[j] = Patient.getEmpty(activity, (map.getY(last_time) / window_height) - (343.0f / 2048.0f * (4f / 3f) * res_aspect), window_width, window_height, i);
					switch(i) {
					case 1:
						loadOven2(res_aspect, window_width, window_height, last_time);
						break;
					case 3:
						loadSalad(res_aspect, window_width, window_height, last_time);
						break;
					case 4:
						loadDessert(res_aspect, window_width, window_height, last_time);
						break;
					}
				}
			}
		}
		
		loadLevelUp(res_aspect, window_width, window_height);
	}
	/**
	 * Shows the victory panel: pauses the game and reuses the level-up fields and flag, so
	 * LEVELUP_OK and unloadLevelUp close it. The star is built at 0,0 but left out of overmenu, so
	 * it is not drawn; isvictory switches the panel text.
	 */
	public void onVictory() {
		float resolution_aspect = (float) getWidth() / (float) background.getWidth();
		float window_width = background.getWidth();
		float window_height = getHeight() / resolution_aspect;
		float res_aspect = window_width / window_height;
		
		activity.pause();
		long mytime = last_time;
		leveluppanel = new AnimatedElement(activity, R.drawable.panel_victory, 0.5f, scene.getY(0) / window_height + (366.0f / 2048.0f * 4f / 3f * res_aspect), window_width, window_height, AnimatedElement.Animation.NONE, mytime);
		levelupowner = new AnimatedElement(activity, R.drawable.shop_and_owner, 0.5f, scene.getY(0) / window_height + (-216.0f / 2048.0f * 4f / 3f * res_aspect), window_width, window_height, AnimatedElement.Animation.NONE, mytime);
		levelupstar = new AnimatedElement(activity, R.drawable.star, 0f, 0f, window_width, window_height, AnimatedElement.Animation.NONE, mytime);
		levelupok = new AnimatedElement(activity, R.drawable.button_dialogueok, 0.5f, scene.getY(0) / window_height + (648.0f / 2048.0f * 4f / 3f * res_aspect), window_width, window_height, AnimatedElement.Animation.NONE, mytime);
		
		for(AnimatedElement ae : new AnimatedElement[] {levelupowner, leveluppanel, levelupok}) {
			overmenu.add(ae);
		}
		leveluploaded = true;
		isvictory = true;
	}
	/**
	 * Searches the built rooms for the one whose getAppCode equals code; returns null when that
	 * room has not been built, and for code 5, since no appliance maps to the lobby.
	 */
	public Appliance getAppliance(int code) {
		for(Appliance app : appliances) {
			if(getAppCode(app) == code) return app;
		}
		return null;
	}
	// No selected appliance stands for the lobby (code 5)
	public int getAppCode(Appliance app) {
		if(app == null) {
			return 5;
		}
		else if(app == oven1) {
			return 0;
		}
		else if(app == oven2) {
			return 1;
		}
		else if(app == drink) {
			return 2;
		}
		else if(app == salad) {
			return 3;
		}
		else  {
			return 4;
		}
	}
	public Appliance getSelectedAppliance() { return select_appliance; }
	/**
	 * Gives the order the note bitmap decoded by the loader, so all registered orders share one
	 * bitmap.
	 */
	public void registerOrder(AnimatedOrder order) {
		order.setPNG(note);
	}
	/**
	 * Builds the layout on the first frame, when the view size is known; onDraw calls it while
	 * loaded is false. Rooms are built after the scene because their heights are offsets from
	 * scene.getY(0).
	 */
	private void loadResources(float res_aspect, float window_width, float window_height) {
		activity.registerDimensions(window_width, window_height);
		
		long mytime = last_time;
		// Heights blend two layouts by t = (h / w - 4 / 3) * 9 / 4, which is 0 on a 3:4 screen and
		// 1 on a 9:16 screen, since 4 / 3 + 4 / 9 = 16 / 9. The scene's y fraction so runs from
		// 0.40185547 at t = 0 to 0.38484073 at t = 1, and a 2:3 screen (h / w 1.5, t 0.375) lands
		// between.
		scene = new AnimatedElement(background, 0.5f, 0.40185547f * (1.0f - (window_height / window_width - 4f / 3f) * 9f / 4f) + 0.38484073f * (window_height / window_width - 4f / 3f) * 9f / 4f, window_width, window_height, AnimatedElement.Animation.NONE, mytime);
		topbar = new StatusBar(activity, R.drawable.topbar, 0.44596353f, 0.046875f * (1.0f - (window_height / window_width - 4f / 3f) * 9f / 4f) + 0.05346027f * (window_height / window_width - 4f / 3f) * 9f / 4f, window_width, window_height, AnimatedElement.Animation.NONE, mytime);
		pause = new AnimatedElement(activity, R.drawable.button_pause, 0.9433594f, 0.046875f * (1.0f - (window_height / window_width - 4f / 3f) * 9f / 4f) + 0.05346027f * (window_height / window_width - 4f / 3f) * 9f / 4f, window_width, window_height, AnimatedElement.Animation.NONE, mytime);
		kitchen = new AnimatedElement(activity, R.drawable.button_restview, 0.24869792f, 0.9238281f * (1.0f - (window_height / window_width - 4f / 3f) * 9f / 4f) + 0.91175395f * (window_height / window_width - 4f / 3f) * 9f / 4f, window_width, window_height, AnimatedElement.Animation.NONE, mytime);
		map = new AnimatedElement(activity, R.drawable.button_mapview, 0.75130206f, 0.9238281f * (1.0f - (window_height / window_width - 4f / 3f) * 9f / 4f) + 0.91175395f * (window_height / window_width - 4f / 3f) * 9f / 4f, window_width, window_height, AnimatedElement.Animation.NONE, mytime);
		bwood = new AnimatedElement(wood, 0.5f, 0.8847656f * (1.0f - (window_height / window_width - 4f / 3f) * 9f / 4f) + 0.8293665f * (window_height / window_width - 4f / 3f) * 9f / 4f, window_width, window_height, AnimatedElement.Animation.NONE, mytime);
		// twood reuses the bottom panel bitmap turned by 180 degrees; its negative y puts its
		// centre above the top edge.
		twood = new RotatedElement(0.5f, -0.1274414f * (1.0f - (window_height / window_width - 4f / 3f) * 9f / 4f) - 0.062614426f * (window_height / window_width - 4f / 3f) * 9f / 4f, window_width, window_height, AnimatedElement.Animation.NONE, mytime, 180f);
		twood.setPNG(wood);
		
		// Insertion order is draw order, so the scene goes first and everything else covers it.
		for(AnimatedElement ae : new AnimatedElement[] {scene, bwood, twood, topbar, pause, kitchen, map}) {
			aelist.add(ae);
		}
		loadOven1(res_aspect, window_width, window_height, mytime);
		loadOven2(res_aspect, window_width, window_height, mytime);
		loadDrink(res_aspect, window_width, window_height, mytime);
		loadSalad(res_aspect, window_width, window_height, mytime);
		loadDessert(res_aspect, window_width, window_height, mytime);
		// Set here so a later onDraw never runs this method again.
		loaded = true;
		
		// Same placeholder filling and marker setup as onLevelUp; offsets here use res_aspect,
		// which equals window_width / window_height because onDraw passes it that way.
		for(int i = 0; i < 6; i++) {
			for(int j = 0; j < activity.getCapacity(i); j++) {
				if(activity.getPatients(i)[j] == null) {
					activity.getPatients(i)[j] = Patient.getEmpty(activity, (map.getY(last_time) / window_height) - (343.0f / 2048.0f * (4f / 3f) * res_aspect), window_width, window_height, i);
				}
			}
			if(i < 5) {
				for(int j = 0; j < 3; j++) {
					if(activity.upgradeAvailable(i, j) >= 0) {
						if(getAppliance(i) == null) {
							switch(i) {
							case 1:
								upimg[i] = new AnimatedElement(activity, R.drawable.add_room_canvas, 0.17057292f, scene.getY(0) / window_height - 0.2389323f * res_aspect, window_width, window_height, AnimatedElement.Animation.NONE, mytime);
								break;
							case 3:
								upimg[i] = new AnimatedElement(activity, R.drawable.add_room_canvas, 0.8470052f, scene.getY(0) / window_height - 0.22460938f * res_aspect, window_width, window_height, AnimatedElement.Animation.NONE, mytime);
								break;
							case 4:
								upimg[i] = new AnimatedElement(activity, R.drawable.add_room_canvas, 0.83463544f, scene.getY(0) / window_height + 0.14973958f * res_aspect, window_width, window_height, AnimatedElement.Animation.NONE, mytime);
								break;
							}
							
							isupgrade[i] = activity.upgradeAvailable(i, 0);
							break;
						}
						if(activity.upgradeAvailable(i, j) == 1) {
							upimg[i] = new AnimatedElement(dots[5], (getAppliance(i).getX(mytime) + getAppliance(i).getWidth() / 4) / window_width, (getAppliance(i).getY(mytime) - getAppliance(i).getHeight() / 4) / window_height, window_width, window_height, AnimatedElement.Animation.NONE, mytime);
							isupgrade[i] = 1;
						}
						break;
					}
				}
			}
		}
		
		applianceInit();
		// A power-up button is created only while the activity reports the power-up and only when
		// none is shown; releasing it recycles it and sets the field back to null.
		if(activity.hasSpeedUp(mytime) && speedup == null) {
			speedup = new AnimatedElement(activity, R.drawable.buttons_speedup, 0.4231771f, scene.getY(0) / window_height + 0.076171875f, window_width, window_height, AnimatedElement.Animation.NONE, mytime);
		}
		if(activity.hasCalmDown(mytime) && calmdown == null) {
			calmdown = new AnimatedElement(activity, R.drawable.buttons_calmdown, 0.4231771f, scene.getY(0) / window_height + 0.0065104165f, window_width, window_height, AnimatedElement.Animation.NONE, mytime);
		}
		
		// Below level 3 the map button is sent out of view; onDraw brings it back on level 3.
		if(activity.getLevel() < 3) {
			map.animateOut(0);
		}
		
		// With no points yet, the first room is preselected and its panel opened.
		if(activity.getPoints() == 0) {
			select_appliance = oven1;
			loadApp(res_aspect, window_width, window_height);
		}
	}
	/**
	 * Hit tests use fractions of the view size. Every event requests a redraw so press filters
	 * show at once; events are refused while bitmaps are recycled or before loading ends.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(background.isRecycled()) return false;
		int eventAction = event.getAction();
		if(!isloaded) return false;
		
		invalidate();
		
		switch(eventAction) {
		// Open overlays take the press in a fixed priority: level-up, then dialog, then upgrade
		// menu; each handles only its own buttons and breaks, so nothing under it reacts.
		case MotionEvent.ACTION_DOWN:
			if(leveluploaded) {
				if(levelupok.inRange(event.getX() / getWidth(), event.getY() / getHeight())) {
					select_option = MenuOption.LEVELUP_OK;
					levelupok.setFilter(MenuView.filter_dark);
					activity.playSound(R.raw.standard_click);
				}
				break;
			}
			if(dialogloaded) {
				if(dialog_btn.inRange(event.getX() / getWidth(), event.getY() / getHeight())) {
					select_option = MenuOption.DIALOG;
					dialog_btn.setFilter(MenuView.filter_dark);
					activity.playSound(R.raw.standard_click);
				}
				break;
			}
			if(upgradeloaded) {
				if(upback.inRange(event.getX() / getWidth(), event.getY() / getHeight())) {
					select_option = MenuOption.UP_BACK;
					upback.setFilter(MenuView.filter_dark);
					activity.playSound(R.raw.standard_click);
				} else{
					// A price tag only reacts when its upgrade kind can be bought for the shown
					// room; upgrade_over remembers which of the three it was.
					for(int i = 0; i < 3; i++) {
						if(upupgrade[i] != null && upupgrade[i].inRange(event.getX() / getWidth(), event.getY() / getHeight())) {
							if(activity.upgradeAvailable(getAppCode(select_appliance), i) == 1) {
								select_option = MenuOption.UP_UPGRADE;
								upupgrade[i].setFilter(MenuView.filter_dark);
								activity.playSound(R.raw.confirm_upgrade);
								upgrade_over = i;
							}
						}
					}
				}
				break;
			}
			// The pause button is tested before the paused branch, so it both pauses and resumes.
			if(pause.inRange(event.getX() / getWidth(), event.getY() / getHeight())) {
				select_option = MenuOption.PAUSE;
				pause.setFilter(MenuView.filter_dark);
				activity.playSound(R.raw.standard_click);
				break;
			} else if(activity.isPaused()) {
				if(options_loaded) {
					if(quit.inRange(event.getX() / getWidth(), event.getY() / getHeight())) {
						select_option = MenuOption.QUIT;
						quit.setFilter(MenuView.filter_dark);
						activity.playSound(R.raw.standard_click);
					} else if(music.inRange(event.getX() / getWidth(), event.getY() / getHeight())) {
						select_option = MenuOption.MUSIC;
						music.setFilter(MenuView.filter_dark);
						activity.playSound(R.raw.standard_click);
					} else if(sound.inRange(event.getX() / getWidth(), event.getY() / getHeight())) {
						select_option = MenuOption.SOUND;
						sound.setFilter(MenuView.filter_dark);
						activity.playSound(R.raw.standard_click);
					} else if(back.inRange(event.getX() / getWidth(), event.getY() / getHeight())) {
						select_option = MenuOption.BACK;
						back.setFilter(MenuView.filter_dark);
						activity.playSound(R.raw.standard_click);
					}
				}
				break;
			} else if(map.inRange(event.getX() / getWidth(), event.getY() / getHeight()) && !deliveryloaded) {
				select_option = MenuOption.MAP;
				map.setFilter(MenuView.filter_dark);
				activity.playSound(R.raw.standard_click);
			}
			
			if(orderloaded) {
				// The send-to-lobby button is a move to room 5; it is ignored while the lobby
				// itself is shown, where the button is not drawn.
				if(orderok.inRange(event.getX() / getWidth(), event.getY() / getHeight()) && getAppCode(select_appliance) != 5) {
					select_option = MenuOption.APPLIANCE;
					patient_room = 5;
					orderok.setFilter(MenuView.filter_dark);
					activity.playSound(R.raw.assigned_patient);
					break;
				}
			} else if(speedup != null && speedup.inRange(event.getX() / getWidth(), event.getY() / getHeight())) {
				select_option = MenuOption.APP_NEXT;
				speedup.setFilter(MenuView.filter_dark);
				activity.playSound(R.raw.speedup_special);
				break;
			} else if(calmdown != null && calmdown.inRange(event.getX() / getWidth(), event.getY() / getHeight())) {
				select_option = MenuOption.APP_PREV;
				calmdown.setFilter(MenuView.filter_dark);
				activity.playSound(R.raw.stressdown_special);
				break;
			}
			for(int i = 0; i < 5; i++) {
				// A marker responds only when its room is buyable (isupgrade 1) and no patient is
				// picked; the room panel opens at once and the return skips every test below.
				if(isupgrade[i] == 1 && patient_select < 0 && upimg[i].inRange(event.getX() / getWidth(), event.getY() / getHeight())) {
					select_option = MenuOption.APP_PLUS;
					patient_room = i;
					
					float resolution_aspect = (float) getWidth() / (float) background.getWidth();
					float window_width = background.getWidth();
					float window_height = getHeight() / resolution_aspect;
					
					loadApp(window_width / window_height, window_width, window_height);
					upimg[i].setFilter(MenuView.filter_dark);
					activity.playSound(R.raw.standard_click);
					return true;
				}
			}
			for(Appliance ae : appliances) {
				if(ae.inRange(event.getX() / getWidth(), event.getY() / getHeight())) {
					// With a patient picked, the tapped room is the move destination; otherwise it
					// becomes the shown room. Returning true skips the lobby and patient tests.
					if(patient_select >= 0) {
						select_option = MenuOption.APPLIANCE;
						patient_room = getAppCode(ae);
						ae.setFilter(MenuView.filter_dark);
						activity.playSound(R.raw.assigned_patient);
					} else {
						select_option = MenuOption.APPLIANCE;
						select_appliance = ae;
						ae.setFilter(MenuView.filter_dark);
						activity.playSound(R.raw.standard_click);
					}
					return true;
				}
			}
			// A tap on the lobby area between the rooms clears the selection
			if(event.getX() / getWidth() > 0.3f && event.getX() / getWidth() < 0.7f && event.getY() * background.getWidth() / getWidth() < oven1.getY(last_time) + oven1.getHeight() / 2 && event.getY() * background.getWidth() / getWidth() > oven1.getY(last_time) - oven1.getHeight() && patient_select < 0) {
				if(select_appliance != null) {
					select_option = MenuOption.APPLIANCE;
					select_appliance = null;
					activity.playSound(R.raw.standard_click);
				}
				break;
			}
			// Patients of the shown room, or of the lobby when no room is selected (code 5). A
			// first tap on an occupied slot picks that patient for an order card; with one picked,
			// any slot, empty or not, becomes the swap target.
			for(int i = 0; i < activity.getCapacity(getAppCode(select_appliance)); i++) {
				if(activity.getPatients(getAppCode(select_appliance))[i].inRange(event.getX() / getWidth(), event.getY() / getHeight())) {
					if(patient_select >= 0) {
						patient_move = i;
						select_option = MenuOption.ORDER_OK;
						activity.getPatients(getAppCode(select_appliance))[patient_move].setFilter(MenuView.filter_dark);
						activity.playSound(R.raw.assigned_patient);
					}
					else if(!activity.getPatients(getAppCode(select_appliance))[i].isEmpty()) {
						patient_select = i;
						select_option = MenuOption.ORDER;
						activity.getPatients(getAppCode(select_appliance))[patient_select].setFilter(MenuView.filter_dark);
						activity.playSound(R.raw.standard_click);
					}
				}
			}
			break;
		// Every release unlocks music playback, then the recorded control is acted on;
		// select_option is reset to NONE after the switch whatever it held.
		case MotionEvent.ACTION_UP:
			activity.unlockMusic();
			
			switch(select_option) {
			case UP_UPGRADE:
				// Buys kind upgrade_over for the shown room, closes the menu, then rechecks every
				// room whose marker was buyable, since the purchase spent money.
				activity.upgradeAppliance(getAppCode(select_appliance), upgrade_over);
				unloadUpgrade();
				for(int i = 0; i < 5; i++) {
					if(isupgrade[i] == 1) {
						boolean abovecost = false;
						int j = 0;
						// A buyable kind keeps the marker at 1 as long as the room is built or its
						// opening upgrade is buyable. If none qualifies, j ends at 3: any kind at
						// 0 turns the marker gray (0), otherwise it is removed (-1). Example: 0,
						// -1, -1 for a built room gives 0; -1, -1, -1 for an unbuilt room recycles
						// its canvas and gives -1.
						for(j = 0; j < 3; j++) {
							if(activity.upgradeAvailable(i, j) == 1 && (activity.getCapacity(i) > 0 || activity.upgradeAvailable(i, 0) == 1)) {
								abovecost = false;
								break;
							} else if(activity.upgradeAvailable(i, j) == 0) {
								abovecost = true;
							}
						}
						if(j == 3) {
							if(!abovecost && activity.getCapacity(i) == 0) {
								upimg[i].recycle();
								upimg[i] = null;
							}
							if(abovecost) isupgrade[i] = 0;
							else isupgrade[i] = -1;
						}
					}
				}
				break;
			case DIALOG:
				// Pages advance by LINES_PER_DIALOG. With 7 lines: index 3 keeps the next button,
				// index 6 swaps it for OK because 7 is not above 9, and the next release reaches
				// index 9 and closes the dialog.
				dialog_index += LINES_PER_DIALOG;
				
				if(dialog_lines.length > dialog_index) {
					if(!(dialog_lines.length > dialog_index + LINES_PER_DIALOG)) dialog_btn.setPNG(activity, R.drawable.button_dialogueok);
					dialog_btn.setFilter(null);
				} else {
					unloadDialog();
				}
				break;
			case MAP:
				// The map cannot be opened while a modal overlay is up; the press filter is just
				// cleared.
				if(leveluploaded || upgradeloaded || dialogloaded) {
					map.setFilter(null);
					break;
				}
				activity.openMap();
				break;
			case PAUSE:
				pause.setFilter(null);
				
				// With another overlay open the pause toggle is skipped; the options overlay is
				// timed with System.currentTimeMillis(), matching onDraw, which renders the pause
				// overlay against that clock.
				if(leveluploaded || upgradeloaded || dialogloaded) break;
				activity.togglePause();
				if(activity.isPaused()) {
					float resolution_aspect = (float) getWidth() / (float) background.getWidth();
					float window_width = background.getWidth();
					float window_height = getHeight() / resolution_aspect;
					
					loadOptions(window_width / window_height, window_width, window_height, System.currentTimeMillis());
				}
				else unloadOptions();
				break;
			case BACK:
				unloadOptions();
				activity.resume();
				break;
			case MUSIC:
				// Flips the stored setting (default on) and commits, then reads it back to pick
				// the toggle image and to start or stop music.
				activity.getPrefEditor().putBoolean("music_on", !activity.getSharedPref().getBoolean("music_on", true));
				activity.getPrefEditor().commit();
				if(activity.getSharedPref().getBoolean("music_on", true)) { 
					music.setPNG(activity, R.drawable.toggleon_music);
					activity.getMusic().startMusic();
				}
				else {
					music.setPNG(activity, R.drawable.toggleoff_music);
					activity.getMusic().stopMusic();
				}
				music.setFilter(null);
				break;
			case SOUND:
				activity.getPrefEditor().putBoolean("sound_on", !activity.getSharedPref().getBoolean("sound_on", true));
				activity.getPrefEditor().commit();
				if(activity.getSharedPref().getBoolean("sound_on", true)) {
					sound.setPNG(activity, R.drawable.toggleon_sound);
				}
				else {
					sound.setPNG(activity, R.drawable.toggleoff_sound);
				}
				sound.setFilter(null);
				break;
			case QUIT:
				activity.loadAll();
				activity.openMainMenu();
				break;
			case ORDER:
				// Releasing on the picked patient opens their order card, unless a card is already
				// open or the patient is empty, in which case the card is closed.
				if(leveluploaded || upgradeloaded || dialogloaded) break;
				activity.getPatients(getAppCode(select_appliance))[patient_select].setFilter(null);
				if(orderloaded || activity.getPatients(getAppCode(select_appliance))[patient_select].isEmpty()) {
					unloadOrder();
					break;
				}
				
				float resolution_aspect = (float) getWidth() / (float) background.getWidth();
				float window_width = background.getWidth();
				float window_height = getHeight() / resolution_aspect;
				
				loadOrder(window_width / window_height, window_width, window_height);
				break;
			case ORDER_OK:
			case DELIVERY_NO:
				// Asks the activity to move between the target slot and the picked slot of the
				// shown room unless they are the same slot, then clears the selection and closes
				// the card.
				activity.getPatients(getAppCode(select_appliance))[patient_move].setFilter(null);
				if(patient_move != patient_select) {
					activity.movePatient(getAppCode(select_appliance), patient_move, getAppCode(select_appliance), patient_select);
				}
				
				patient_move = -1;
				patient_select = -1;
				patient_room = -1;
				unloadOrder();
				on_order = null;
				break;
			case APPLIANCE:
				if(leveluploaded || upgradeloaded || dialogloaded) break;
				// With a patient picked this completes a move: clear the pressed filter of the
				// destination (the send-to-lobby button for room 5), move the patient unless the
				// destination is the shown room, and close the card.
				if(patient_select >= 0) {
					if(patient_room == 5) {
						orderok.setFilter(null);
					} else {
						getAppliance(patient_room).setFilter(null);
					}
					if(patient_room != getAppCode(select_appliance)) { 
						activity.movePatient(patient_room, -1, getAppCode(select_appliance), patient_select);
					}
					
					unloadOrder();
					patient_select = -1;
					patient_room = -1;
					break;
				}
				// After a lobby-box tap cleared the selection, tutorial message 150 is offered.
				if(select_appliance == null) {
					checkMessage(150);
					break;
				}
				// On the first play, with a second lobby patient present, message 152 is shown and
				// its seen flag is cleared right away, so it can appear again on a later release.
				if(activity.getPoints() == 0 && !activity.getPatients(5)[1].isEmpty()) {
					checkMessage(152);
					activity.getPrefEditor().putBoolean("msg_52", false);
					activity.getPrefEditor().commit();
				}
				
				// The room's pressed filter and its signal are cleared before its panel opens.
				select_appliance.setFilter(null);
				select_appliance.clearSignal();
				
				float res_aspect_ratio = (float) getWidth() / (float) background.getWidth();
				float screen_width = background.getWidth();
				float screen_height = getHeight() / res_aspect_ratio;
				
				loadApp(screen_width / screen_height, screen_width, screen_height);
				break;
			case APP_OK:
				if(patient_room == -1 && patient_select != -1) {
					select_appliance.setFilter(null);
					unloadOrder();
					patient_select = -1;
					patient_room = -1;
				} else {
					unloadApp();
					select_appliance.setFilter(null);
					patient_room = -1;
					patient_select = -1;
					select_appliance = null;
				}
				break;
			case APP_NEXT:
				// The power-up starts at the previous frame's time; the button is dropped here and
				// onDraw recreates it when the activity reports the power-up again. Calm-down
				// below works the same way.
				speedup.recycle();
				speedup = null;
				activity.speedUp(last_time);
				break;
			case APP_PREV:
				calmdown.recycle();
				calmdown = null;
				activity.calmDown(last_time);
				break;
			case APP_PLUS:
				// The filter is cleared first so the marker does not stay dark when an open
				// overlay blocks the action.
				upimg[patient_room].setFilter(null);
				
				if(leveluploaded || upgradeloaded || dialogloaded) break;
				float oldres = (float) getWidth() / (float) background.getWidth();
				float wwidth = background.getWidth();
				float wheight = getHeight() / oldres;
				
				// A room with no capacity is opened here: its canvas is removed, capacity kind 0
				// is bought, and the switch builds room 1, 3 or 4.
				if(activity.getCapacity(patient_room) == 0) {
					upimg[patient_room].recycle();
					upimg[patient_room] = null;
					isupgrade[patient_room] = -1;
					
					activity.upgradeAppliance(patient_room, 0);
					switch(patient_room) {
					case 1:
						loadOven2(wwidth / wheight, wwidth, wheight, last_time);
						break;
					case 3:
						loadSalad(wwidth / wheight, wwidth, wheight, last_time);
						break;
					case 4:
						loadDessert(wwidth / wheight, wwidth, wheight, last_time);
						break;
					}
					
					patient_room = -1;
					// Same recheck of buyable markers as after UP_UPGRADE, with a null check
					// before recycling.
					for(int i = 0; i < 5; i++) {
						if(isupgrade[i] == 1) {
							boolean abovecost = false;
							int j;
							for(j = 0; j < 3; j++) {
								if(activity.upgradeAvailable(i, j) == 1 && (activity.getCapacity(i) > 0 || activity.upgradeAvailable(i, 0) == 1)) {
									abovecost = false;
									break;
								} else if(activity.upgradeAvailable(i, j) == 0) {
									abovecost = true;
								}
							}
							if(j == 3) {
								if(!abovecost && activity.getCapacity(i) == 0 && upimg[i] != null) {
									upimg[i].recycle();
									upimg[i] = null;
								}
								if(abovecost) {
									isupgrade[i] = 0;
								}
								else {
									isupgrade[i] = -1;
								}
							}
						}
					}
					
					break;
				}
				
				// For a built room the marker opens its panel and the upgrade menu for that room.
				select_appliance = getAppliance(patient_room);
				select_appliance.setFilter(null);
				loadApp(wwidth / wheight, wwidth, wheight);
				loadUpgrade(wwidth / wheight, wwidth, wheight, patient_room);
				
				break;
			case DELIVERY:
				deliveries.get(select_delivery).setFilter(null);
				
				if(leveluploaded || upgradeloaded || dialogloaded) break;
				activity.addToDelivery(select_delivery, on_order, last_time);
				removeOrder(on_order, last_time);
				select_delivery = -1;
				unloadOrder();
				checkMessage(11);
				break;
			case UP_BACK:
				// Leaving the upgrade menu resumes the game and reopens the room panel.
				unloadUpgrade();
				activity.resume();
				
				float res = (float) getWidth() / (float) background.getWidth();
				float w = background.getWidth();
				float h = getHeight() / res;
				loadApp(w / h, w, h);
				break;
			case LEVELUP_OK:
				unloadLevelUp();
				break;
			case NONE:
			default:
				break;
			}
			clickx = -1;
			select_option = MenuOption.NONE;
			return false;
		case MotionEvent.ACTION_MOVE:
			// While the finger moves, a press is cancelled as soon as it leaves its control: the
			// filter is cleared and select_option becomes NONE, so the release does nothing.
			switch(select_option) {
			case MAP:
				if(!map.inRange(event.getX() / getWidth(), event.getY() / getHeight())) {
					select_option = MenuOption.NONE;
					map.setFilter(null);
				}
				break;
			case PAUSE:
				if(!pause.inRange(event.getX() / getWidth(), event.getY() / getHeight())) {
					select_option = MenuOption.NONE;
					pause.setFilter(null);
				}
				break;
			case BACK:
				if(!back.inRange(event.getX() / getWidth(), event.getY() / getHeight())) {
					select_option = MenuOption.NONE;
					back.setFilter(null);
				}
				break;
			case SOUND:
				if(!sound.inRange(event.getX() / getWidth(), event.getY() / getHeight())) {
					select_option = MenuOption.NONE;
					sound.setFilter(null);
				}
				break;
			case MUSIC:
				if(!music.inRange(event.getX() / getWidth(), event.getY() / getHeight())) {
					select_option = MenuOption.NONE;
					music.setFilter(null);
				}
				break;
			case QUIT:
				if(!quit.inRange(event.getX() / getWidth(), event.getY() / getHeight())) {
					select_option = MenuOption.NONE;
					quit.setFilter(null);
				}
				break;
			case ORDER:
				// Leaving the picked patient also drops the pick.
				if(!activity.getPatients(getAppCode(select_appliance))[patient_select].inRange(event.getX() / getWidth(), event.getY() / getHeight())) {
					select_option = MenuOption.NONE;
					activity.getPatients(getAppCode(select_appliance))[patient_select].setFilter(null);
					patient_select = -1;
					patient_room = -1;
				}
				break;
			case ORDER_OK:
				if(!activity.getPatients(getAppCode(select_appliance))[patient_move].inRange(event.getX() / getWidth() - 0.2f * patient_move, event.getY() / getHeight())) {
					select_option = MenuOption.NONE;
					activity.getPatients(getAppCode(select_appliance))[patient_move].setFilter(null);
					patient_move = -1;
				}
				break;
			case APPLIANCE:
				// For a pending move the destination is tested; leaving it cancels the destination
				// but keeps the picked patient.
				if(patient_select >= 0) {
					if(patient_room == 5) {
						if(!orderok.inRange(event.getX() / getWidth(), event.getY() / getHeight())) {
							select_option = MenuOption.NONE;
							orderok.setFilter(null);
							patient_room = -1;
						}
					}
					else if(!getAppliance(patient_room).inRange(event.getX() / getWidth(), event.getY() / getHeight())) {
						select_option = MenuOption.NONE;
						getAppliance(patient_room).setFilter(null);
						patient_room = -1;
					}
					break;
				}
				// A lobby-box press stays alive while the finger remains in the same box used on
				// ACTION_DOWN; leaving a room while pressing it deselects the room.
				if(select_appliance == null) {
					if(event.getX() / getWidth() > 0.3f && event.getX() / getWidth() < 0.7f && event.getY() * background.getWidth() / getWidth() < oven1.getY(last_time) + oven1.getHeight() / 2 && event.getY() * background.getWidth() / getWidth() > oven1.getY(last_time) - oven1.getHeight()) {
						break;
					}
					select_option = MenuOption.NONE;
					break;
				}
				else if(!select_appliance.inRange(event.getX() / getWidth(), event.getY() / getHeight())) {
					select_option = MenuOption.NONE;
					select_appliance.setFilter(null);
					select_appliance = null;
				}
				break;
			case APP_OK:
				if(!select_appliance.inRange(event.getX() / getWidth(), event.getY() / getHeight())) {
					select_option = MenuOption.NONE;
					select_appliance.setFilter(null);
					select_appliance = null;
				}
				break;
			case APP_NEXT:
				if(!speedup.inRange(event.getX() / getWidth(), event.getY() / getHeight())) {
					select_option = MenuOption.NONE;
					speedup.setFilter(null);
				}
				break;
			case APP_PREV:
				if(!calmdown.inRange(event.getX() / getWidth(), event.getY() / getHeight())) {
					select_option = MenuOption.NONE;
					calmdown.setFilter(null);
				}
				break;
			case APP_PLUS:
				if(!upimg[patient_room].inRange(event.getX() / getWidth(), event.getY() / getHeight())) {
					select_option = MenuOption.NONE;
					upimg[patient_room].setFilter(null);
					patient_room = -1;
				}
				break;
			case DELIVERY:
				if(!deliveries.get(select_delivery).inRange(event.getX() / getWidth(), event.getY() / getHeight())) {
					select_option = MenuOption.NONE;
					deliveries.get(select_delivery).setFilter(null);
					select_delivery = -1;
				}
				break;
			case UP_BACK:
				if(!upback.inRange(event.getX() / getWidth(), event.getY() / getHeight())) {
					select_option = MenuOption.NONE;
					upback.setFilter(null);
				}
				break;
			case UP_UPGRADE:
				if(!upupgrade[upgrade_over].inRange(event.getX() / getWidth(), event.getY() / getHeight())) {
					select_option = MenuOption.NONE;
					upupgrade[upgrade_over].setFilter(null);
				}
				break;
			case DIALOG:
				if(!dialog_btn.inRange(event.getX() / getWidth(), event.getY() / getHeight())) {
					select_option = MenuOption.NONE;
					dialog_btn.setFilter(null);
				}
				break;
			case LEVELUP_OK:
				if(!levelupok.inRange(event.getX() / getWidth(), event.getY() / getHeight())) {
					select_option = MenuOption.NONE;
					levelupok.setFilter(null);
				}
				break;
			case NONE:
			default:
				break;
			}
			break;
		}
		return true;
	}
	/**
	 * Back key: closes the innermost open element first (order card when not paused, then upgrade
	 * menu, level-up panel, dialog) and otherwise toggles pause together with the options overlay.
	 * The key is always reported as handled.
	 */
	public boolean goBack() {
		invalidate();
		if(orderloaded && !activity.isPaused()) {
			unloadOrder();
			on_order = null;
			select_order = null;
			patient_select = -1;
			patient_room = -1;
		}
		else if(upgradeloaded) unloadUpgrade();
		else if(leveluploaded) unloadLevelUp();
		else if(dialogloaded) unloadDialog();
		else if(!activity.isPaused()) {
			activity.togglePause();
			float resolution_aspect = (float) getWidth() / (float) background.getWidth();
			float window_width = background.getWidth();
			float window_height = getHeight() / resolution_aspect;
			
			loadOptions(window_width / window_height, window_width, window_height, System.currentTimeMillis()); 
		}
		else {
			activity.togglePause();
			unloadOptions();
		}

		return true;
	}
	/**
	 * Pauses the game, wraps the text into lines narrower than 1160 / 1536 of the window width,
	 * and builds the dialog box, speaker picture and button in overmenu. An open dialog is closed
	 * first.
	 */
	private void loadDialog(float res_aspect, float window_width, float window_height, int picture, String dialog) {
		if(dialogloaded) {
			unloadDialog();
		}
		activity.pause();
		dialog_res = picture;
		dialog_index = 0;
		
		int lines = 1;
		float length = 0;
		activity.getKomika().setSize(0.033854168f * window_width);
		// Text is upper-cased and given a trailing space so every word ends at a space and indexOf
		// inside the loops always finds one.
		dialog = dialog.toUpperCase(activity.getLocale());
		dialog = dialog + " ";
		
		// First pass only counts lines. Each piece runs from the current space to the next, so it
		// carries its leading space, and a piece that would pass the width limit starts a new
		// line. Example: "HI THERE " gives pieces "HI" and " THERE", and the loop ends when i
		// reaches the final space.
		for(int i = 0; i + 1 < dialog.length() ;) {
			if(activity.getKomika().measure(dialog.substring(i, dialog.indexOf(" ", i + 1))) + length < 1160 * window_width / 1536) {
				length += activity.getKomika().measure(dialog.substring(i, dialog.indexOf(" ", i + 1)));
			} else {
				length = activity.getKomika().measure(dialog.substring(i, dialog.indexOf(" ", i + 1)));
				lines++;
			}
			i = dialog.indexOf(" ", i + 1);
		}
		
		dialog_lines = new String[lines];
		dialog_lines[0] = " ";
		
		int curr = 0;
		length = 0;
		// Second pass repeats the same measurements, so it fills exactly the counted number of
		// lines in order.
		for(int i = 0; i + 1 < dialog.length() ;) {
			if(activity.getKomika().measure(dialog.substring(i, dialog.indexOf(" ", i + 1))) + length < 1160 * window_width / 1536) {
				length += activity.getKomika().measure(dialog.substring(i, dialog.indexOf(" ", i + 1)));
				dialog_lines[curr] += dialog.substring(i, dialog.indexOf(" ", i + 1));
			} else {
				length = activity.getKomika().measure(dialog.substring(i, dialog.indexOf(" ", i + 1)));
				curr++;
				dialog_lines[curr] = dialog.substring(i, dialog.indexOf(" ", i + 1));
			}
			i = dialog.indexOf(" ", i + 1);
		}
		
		long mytime = last_time;
		dialog_box = new AnimatedElement(activity, R.drawable.dialoguebox, 0.5f, bwood.getY(0) / window_height + (-837.0f / 2048.0f * 4f / 3f * res_aspect), window_width, window_height, AnimatedElement.Animation.NONE, mytime);
		dialog_img = new AnimatedElement(activity, picture, 0.69466144f, bwood.getY(0) / window_height + (-1225.0f / 2048.0f * 4f / 3f * res_aspect), window_width, window_height, AnimatedElement.Animation.NONE, mytime);
		// More than one page of lines shows a next button; otherwise the OK button closes the
		// dialog.
		if(dialog_lines.length > LINES_PER_DIALOG) {
			dialog_btn = new AnimatedElement(activity, R.drawable.button_dialoguenext, 0.5f, bwood.getY(0) / window_height + (-546.0f / 2048.0f * 4f / 3f * res_aspect), window_width, window_height, AnimatedElement.Animation.NONE, mytime);
		} else {
			dialog_btn = new AnimatedElement(activity, R.drawable.button_dialogueok, 0.5f, bwood.getY(0) / window_height + (-546.0f / 2048.0f * 4f / 3f * res_aspect), window_width, window_height, AnimatedElement.Animation.NONE, mytime);
		}
		
		for(AnimatedElement ae : new AnimatedElement[] {dialog_img, dialog_box, dialog_btn}) {
			overmenu.add(ae);
		}
		dialogloaded = true;
	}
	/**
	 * Closes the dialog. If dialog_seq is above zero the next message in the chain, id last_dialog
	 * + 1, opens at once with its own speaker and the game stays paused; the game is resumed only
	 * when the chain is done.
	 */
	private void unloadDialog() {
		if(!dialogloaded) return;
		for(AnimatedElement ae : new AnimatedElement[] {dialog_img, dialog_box, dialog_btn}) {
			overmenu.remove(ae);
			ae.recycle();
		}
		
		dialogloaded = false;
		
		float resolution_aspect = (float) getWidth() / (float) background.getWidth();
		float window_width = background.getWidth();
		float window_height = getHeight() / resolution_aspect;
		
		if(dialog_seq > 0) {
			dialog_seq--;
			int pic;
			last_dialog += 1;
			
			// Tutorial tables are indexed by message number, the id minus 100. Example: after
			// message 101 with dialog_seq 6, each close shows the next of 102 to 107.
			switch(C2MValues.TUTORIAL_SPEAKER[last_dialog - 100]) {
			case 1:
				pic = R.drawable.dialogue_doctor;
				break;
			case 2:
				pic = R.drawable.dialogue_dispatcher;
				break;
			case 3:
				pic = R.drawable.dialogue_unhappyadmin;
				break;
			default:
				pic = R.drawable.dialogue_admin;
				break;
			}
			
			loadDialog(window_width / window_height, window_width, window_height, pic, C2MValues.TUTORIAL_DIALOG[activity.getLanguage()][last_dialog - 100]);
			return;
		} 
		
		activity.resume();
	}
	/**
	 * Builds the upgrade menu for room app: a canvas, a back button and three price tags for
	 * capacity, speed and stress handling. Tags whose upgrade cannot be bought use the gray image
	 * and do not react to presses.
	 */
	private void loadUpgrade(float res_aspect, float window_width, float window_height, int app) {
		long mytime = last_time;
		upupgrade = new AnimatedElement[3];
		upcanv = new AnimatedElement(activity, R.drawable.upgrade_menu, 0.5f, scene.getY(0) / window_height + (102.0f / 2048.0f * 4f / 3f * res_aspect), window_width, window_height, AnimatedElement.Animation.NONE, mytime);
		upback = new AnimatedElement(activity, R.drawable.button_no, 0.22265625f, scene.getY(0) / window_height + (634.0f / 1536.0f * res_aspect), window_width, window_height, AnimatedElement.Animation.NONE, mytime);
		for(int i = 0; i < 3; i++) {
			// Tags are 206 design pixels apart: 776 + 206 * i - 823 gives -47, 159 and 365 pixels
			// from the scene's y.
			if(activity.upgradeAvailable(app, i) == 1) upupgrade[i] = new AnimatedElement(activity, R.drawable.upgrade_pricetag, 0.67903644f, scene.getY(0) / window_height + ((776.0f + 206.0f * i - 823.0f) / 2048.0f * 4f / 3f * res_aspect), window_width, window_height, AnimatedElement.Animation.NONE, mytime);
			else upupgrade[i] = new AnimatedElement(activity, R.drawable.upgrade_pricetag_unavailable, 0.67903644f, scene.getY(0) / window_height + ((776.0f + 206.0f * i - 823.0f) / 2048.0f * 4f / 3f * res_aspect), window_width, window_height, AnimatedElement.Animation.NONE, mytime);
		}
		
		for(AnimatedElement ae : new AnimatedElement[] {upcanv, upback, upupgrade[0], upupgrade[1], upupgrade[2]}) {
			overmenu.add(ae);
		}
		upgradeloaded = true;
	}
	/**
	 * Resumes the game on closing, releasing the pause that onDraw applies while the menu is open.
	 */
	private void unloadUpgrade() {
		if(!upgradeloaded) return;
		for(AnimatedElement ae : new AnimatedElement[] {upcanv, upback}) {
			overmenu.remove(ae);
			ae.recycle();
		}
		for(AnimatedElement ae : upupgrade) {
			overmenu.remove(ae);
			ae.recycle();
		}
		upupgrade = null;
		upgradeloaded = false;
		activity.resume();
	}
	/**
	 * Opens the order card for the picked patient of the shown room: one row per ailment with its
	 * item and whether it is cured, and the send-to-lobby button when the room is not the lobby.
	 */
	private void loadOrder(float res_aspect, float window_width, float window_height) {
		orderloaded = true;
		
		long mytime = last_time;
		ordercanv = new AnimatedElement(activity, R.drawable.order_sheet_large_canvas_v2, 0.5f, scene.getY(0) / window_height + (176.0f / 2048.0f * 4f / 3f * res_aspect), window_width, window_height, AnimatedElement.Animation.NONE, mytime);
		menus.add(ordercanv);
		
		for(int i = 0; i < activity.getPatients(getAppCode(select_appliance))[patient_select].getAilments().length; i++) {
			// An ailment code is split into a row and column of appitems by division and remainder
			// by appitems.length; with a length of 5, ailment 7 picks row 1, column 2. cooknames
			// uses the same indices, and rows are 97 design pixels apart.
			orderitems.add(new OrderItem(activity, MainActivity.appitems[activity.getPatients(getAppCode(select_appliance))[patient_select].getAilments()[i] / MainActivity.appitems.length][activity.getPatients(getAppCode(select_appliance))[patient_select].getAilments()[i] % MainActivity.appitems.length], 
					(0.35677084f), scene.getY(0) / window_height + ((911.0f + 97.0f * i - 823.0f) / 2048.0f * 4f / 3f * res_aspect), window_width, window_height, AnimatedElement.Animation.NONE, mytime, MainActivity.cooknames[activity.getPatients(getAppCode(select_appliance))[patient_select].getAilments()[i] / MainActivity.appitems.length][activity.getPatients(getAppCode(select_appliance))[patient_select].getAilments()[i] % MainActivity.appitems.length],
					activity.getPatients(getAppCode(select_appliance))[patient_select].isCured(i)));
		}
		// The button is always created so unloadOrder can recycle it, but only added to menus, and
		// so drawn, outside the lobby.
		orderok = new AnimatedElement(activity, R.drawable.button_sendtolobby, 0.5f, scene.getY(0) / window_height + (511.0f / 2048.0f * 4f / 3f * res_aspect), window_width, window_height, AnimatedElement.Animation.NONE, mytime);
		if(getAppCode(select_appliance) < 5) menus.add(orderok);
		// On level 1 the card offers a tutorial message that depends on whether the patient has
		// one ailment or more.
		if(activity.getLevel() == 1) {
			if(activity.getPatients(getAppCode(select_appliance))[patient_select].getAilments().length == 1) checkMessage(153);
			else checkMessage(112);
		}
	}
	private void unloadOrder() {
		// Returns at once when no card is open, so release handlers and notifyLeft can call it
		// freely; the rows list is emptied for the next card.
		if(!orderloaded) return;
		orderloaded = false;
		
		menus.remove(ordercanv);
		ordercanv.recycle();
		menus.remove(orderok);
		orderok.recycle();
		
		for(OrderItem oi : orderitems) {
			oi.recycle();
		}
		orderitems.clear();
	}
	/**
	 * Builds the pause options with a fly-in from the left starting at time, which callers pass
	 * from the real clock. Heights add (1 - 4 * res_aspect / 3): 0 on a 3:4 screen and 0.25 at
	 * res_aspect 0.5625, where the canvas sits at 0.25 + 800 * 0.5625 / 1536 = 0.543 of the
	 * height.
	 */
	private void loadOptions(float res_aspect, float window_width, float window_height, long time) {
		optioncanv = new AnimatedElement(activity, R.drawable.options_canvas, 0.5f, (1.0f - 4f * res_aspect / 3f) + (800.0f * res_aspect / 1536f), window_width, window_height, AnimatedElement.Animation.FLY_LEFT, time);
		quit = new AnimatedElement(activity, R.drawable.button_quitgame, 0.5f, (1.0f - 4f * res_aspect / 3f) + (678.0f * res_aspect / 1536f), window_width, window_height, AnimatedElement.Animation.FLY_LEFT, time);
		// The toggle images follow the stored music and sound settings, both on by default.
		if(activity.getSharedPref().getBoolean("music_on", true)) music = new AnimatedElement(activity, R.drawable.toggleon_music, 0.37239584f, (1.0f - 4f * res_aspect / 3f) + (879.0f * res_aspect / 1536f), window_width, window_height, AnimatedElement.Animation.FLY_LEFT, time);
		else music = new AnimatedElement(activity, R.drawable.toggleoff_music, 0.37239584f, (1.0f - 4f * res_aspect / 3f) + (879.0f * res_aspect / 1536f), window_width, window_height, AnimatedElement.Animation.FLY_LEFT, time);
		if(activity.getSharedPref().getBoolean("sound_on", true)) sound = new AnimatedElement(activity, R.drawable.toggleon_sound, 0.6276042f, (1.0f - 4f * res_aspect / 3f) + (879.0f * res_aspect / 1536f), window_width, window_height, AnimatedElement.Animation.FLY_LEFT, time);
		else sound = new AnimatedElement(activity, R.drawable.toggleoff_sound, 0.6276042f, (1.0f - 4f * res_aspect / 3f) + (879.0f * res_aspect / 1536f), window_width, window_height, AnimatedElement.Animation.FLY_LEFT, time);
		back = new AnimatedElement(activity, R.drawable.button_back, 0.2578125f, (1.0f - 4f * res_aspect / 3f) + (1098.0f * res_aspect / 1536f), window_width, window_height, AnimatedElement.Animation.FLY_LEFT, time);
		
		for(AnimatedElement ae : new AnimatedElement[]{optioncanv, quit, music, sound, back}) {
			overmenu.add(ae);
		}
		
		options_loaded = true;
	}
	private void unloadOptions() {
		if(!options_loaded) return;
		for(AnimatedElement ae : new AnimatedElement[]{optioncanv, quit, music, sound, back}) {
			overmenu.remove(ae);
			ae.recycle();
		}
		options_loaded = false;
	}
	private void loadApp(float res_aspect, float window_width, float window_height) {
		apploaded = true;
	}
	private void unloadApp() {
		if(!apploaded) return;
		apploaded = false;
	}
	/**
	 * Swaps a room's image to the one for its current upgrade level; codes outside 0 to 4 do
	 * nothing, and the room field must already be built.
	 */
	public void updateAppImage(int i) {
		switch(i) {
		case 0:
			oven1.setPNG(activity, MainActivity.appimgs[0][activity.getAppUpgrade(0)]); break;
		case 1:
			oven2.setPNG(activity, MainActivity.appimgs[1][activity.getAppUpgrade(1)]); break;
		case 2:
			drink.setPNG(activity, MainActivity.appimgs[2][activity.getAppUpgrade(2)]); break;
		case 3:
			salad.setPNG(activity, MainActivity.appimgs[3][activity.getAppUpgrade(3)]); break;
		case 4:
			dessert.setPNG(activity, MainActivity.appimgs[4][activity.getAppUpgrade(4)]); break;
		}
	}
	/**
	 * Removes order from the activity's list in one pass and renumbers each later order to its new
	 * index. Example: for A, B, C removing B, A counts as index 0, B is removed, and C is given
	 * index 1 at mytime. An order not in the list changes nothing.
	 */
	public void removeOrder(AnimatedOrder order, long mytime) {		
		boolean found = false;
		int j = 0;
		
		Iterator<AnimatedOrder> iter = activity.getOrders().iterator();
		while(iter.hasNext()) {
			if(found) {
				AnimatedOrder ao2 = iter.next();
				ao2.setIndex(j, mytime);
				j++;
				continue;
			}
			AnimatedOrder ao = iter.next();
			
			if(ao == order) {
				found = true;
				iter.remove();
				continue;
			}
			j++;
		}
	}
	/**
	 * Each room is built only when the activity reports slots for it, with the image for its
	 * current upgrade level and the shared exclamation and warning bitmaps; adding it to
	 * appliances makes drawing and hit tests see it.
	 */
	private void loadOven1(float res_aspect, float window_width, float window_height, long mytime) {
		if(activity.getAppSlots(0) != 0) {
			oven1 = new Appliance(activity, MainActivity.appimgs[0][activity.getAppUpgrade(0)], exclamation, warning, 0.16015625f, scene.getY(0) / window_height + (203.0f * res_aspect / 1536f), 
					window_width, window_height, AnimatedElement.Animation.NONE, mytime);
			appliances.add(oven1);
		}
	}
	private void loadOven2(float res_aspect, float window_width, float window_height, long mytime) {
		if(activity.getAppSlots(1) != 0) {
			oven2 = new Appliance(activity, MainActivity.appimgs[1][activity.getAppUpgrade(1)], exclamation, warning, 0.17057292f, scene.getY(0) / window_height - (367.0f * res_aspect / 1536f), 
					window_width, window_height, AnimatedElement.Animation.NONE, mytime);
			appliances.add(oven2);
		}
	}
	private void loadDrink(float res_aspect, float window_width, float window_height, long mytime) {
		if(activity.getAppSlots(2) != 0) {
			drink = new Appliance(activity, MainActivity.appimgs[2][activity.getAppUpgrade(2)], exclamation, warning, 0.5123698f, scene.getY(0) / window_height - (410.0f * res_aspect / 1536f), 
					window_width, window_height, AnimatedElement.Animation.NONE, mytime);
			appliances.add(drink);
		}
	}
	private void loadSalad(float res_aspect, float window_width, float window_height, long mytime) {
		if(activity.getAppSlots(3) != 0) {
			salad = new Appliance(activity, MainActivity.appimgs[3][activity.getAppUpgrade(3)], exclamation, warning, 0.8470052f, scene.getY(0) / window_height - (345.0f * res_aspect / 1536f), 
					window_width, window_height, AnimatedElement.Animation.NONE, mytime);
			appliances.add(salad);
		}
	}
	private void loadDessert(float res_aspect, float window_width, float window_height, long mytime) {
		if(activity.getAppSlots(4) != 0) {
			dessert = new Appliance(activity, MainActivity.appimgs[4][activity.getAppUpgrade(4)], exclamation, warning, 0.83463544f, scene.getY(0) / window_height + (230.0f * res_aspect / 1536f), 
					window_width, window_height, AnimatedElement.Animation.NONE, mytime);
			appliances.add(dessert);
		}
	}
	/**
	 * Lines per dialog page; onDraw draws up to three lines starting at dialog_index.
	 */
	public static final int LINES_PER_DIALOG = 3;
	
	/**
	 * Called when a patient in roomcode is cured: starts the heart animation, runs notifyLeft when
	 * isdone is set, and rebuilds the markers. Rooms without capacity get an add-room canvas once
	 * the level reaches their first unlock level, buyable or gray by money against the first
	 * capacity cost; built rooms get an upgrade button at their first buyable kind and otherwise
	 * keep their state.
	 */
	public void notifyCured(int roomcode, long mytime, boolean isdone) {
		finish_times[roomcode] = mytime;
		
		if(isdone) notifyLeft(roomcode);
		
		float res_aspect = (float) getWidth() / (float) background.getWidth();
		float window_width = background.getWidth();
		float window_height = getHeight() / res_aspect;
		
		for(int i = 0; i < 5; i++) {
			if(activity.getCapacity(i) == 0) {
				if(activity.getLevel() >= C2MValues.CAPACITY_UPGRADE_LEVEL[i][0]) {
					if(upimg[i] != null) upimg[i].recycle();
					switch(i) {
					case 1:
						upimg[i] = new AnimatedElement(activity, R.drawable.add_room_canvas, 0.17057292f, scene.getY(0) / window_height - 0.2389323f * window_width / window_height, window_width, window_height, AnimatedElement.Animation.NONE, 0);
						break;
					case 3:
						upimg[i] = new AnimatedElement(activity, R.drawable.add_room_canvas, 0.8470052f, scene.getY(0) / window_height - 0.22460938f * window_width / window_height, window_width, window_height, AnimatedElement.Animation.NONE, 0);
						break;
					case 4:
						upimg[i] = new AnimatedElement(activity, R.drawable.add_room_canvas, 0.83463544f, scene.getY(0) / window_height + 0.14973958f * window_width / window_height, window_width, window_height, AnimatedElement.Animation.NONE, 0);
						break;
					}
					
					if(activity.getMoney() >= C2MValues.CAPACITY_UPGRADE_COST[i][0]) isupgrade[i] = 1;
					else isupgrade[i] = 0;
				}
				continue;
			}
			for(int j = 0; j < 3; j++) {
				if(activity.upgradeAvailable(i, j) == 1) {
					upimg[i] = new AnimatedElement(dots[5], (getAppliance(i).getX(mytime) + getAppliance(i).getWidth() / 4) / window_width, (getAppliance(i).getY(mytime) - getAppliance(i).getHeight() / 4) / window_height, window_width, window_height, AnimatedElement.Animation.NONE, mytime);
					isupgrade[i] = 1;
					break;
				}
			}
		}
	}
	// A patient left the room: a card open on it would point at the wrong patient
	public void notifyLeft(int roomcode) {
		// getAppCode(null) is 5, so a lobby roomcode matches while no room is selected.
		if(getAppCode(select_appliance) == roomcode) {
			unloadOrder();
			patient_move = -1;
			patient_select = -1;
			patient_room = -1;
			select_option = MenuOption.NONE;
		}
	}
	/**
	 * Shows tutorial message dialog (100 plus the message number) unless its "msg_N" preference
	 * marks it as seen; ids under 100 are ignored. It picks the speaker and chain length, marks
	 * the message seen, and returns true only when a dialog was opened.
	 */
	public boolean checkMessage(int dialog) {
		if(dialog < 100) return false;
		int msg_num = dialog - 100;
		if(!activity.getSharedPref().getBoolean("msg_" + msg_num, false)) {
			int pic;
			last_dialog = msg_num + 100;
			dialog_seq = 0;
			
			// Messages that continue over several dialogs set how many follow-ups unloadDialog
			// shows: message 1 is followed by six, message 19 by four, and the others listed here
			// by one.
			if(msg_num == 1) dialog_seq = 6;
			else if(msg_num == 15) dialog_seq = 1;
			else if(msg_num == 19) dialog_seq = 4;
			else if(msg_num == 24) dialog_seq = 1;
			else if(msg_num == 26) dialog_seq = 1;
			else if(msg_num == 28) dialog_seq = 1;
			else if(msg_num == 30) dialog_seq = 1;
			else if(msg_num == 33) dialog_seq = 1;
			else if(msg_num == 39) dialog_seq = 1;
			else if(msg_num == 44) dialog_seq = 1;
			else if(msg_num == 47) dialog_seq = 1;
			else if(msg_num == 50) dialog_seq = 1;
			else if(msg_num == 53) dialog_seq = 1;
			else if(msg_num == 57) dialog_seq = 1;
			
			float resolution_aspect = (float) getWidth() / (float) background.getWidth();
			float window_width = background.getWidth();
			float window_height = getHeight() / resolution_aspect;
			
			switch(C2MValues.TUTORIAL_SPEAKER[msg_num]) {
			case 1:
				pic = R.drawable.dialogue_doctor;
				break;
			case 2:
				pic = R.drawable.dialogue_dispatcher;
				break;
			case 3:
				pic = R.drawable.dialogue_unhappyadmin;
				break;
			default:
				pic = R.drawable.dialogue_admin;
				break;
			}
			
			activity.playSound(R.raw.dialogue_popup);
			loadDialog(window_width / window_height, window_width, window_height, pic, C2MValues.TUTORIAL_DIALOG[activity.getLanguage()][msg_num]);
			activity.getPrefEditor().putBoolean("msg_" + msg_num, true);
			activity.getPrefEditor().commit();
			
			return true;
		}
		return false;
	}
	/**
	 * Each frame builds the layout if needed, advances the game through activity.refresh, offers
	 * tutorial messages by level, paints the layers and at most one modal overlay, and then
	 * schedules the next redraw.
	 */
	@Override
	public void onDraw(Canvas canvas) {
		if(!isloaded || background.isRecycled()) return;
		canvas.save();
		
		// Game time from the activity; animations and patient progress use it, while the pause
		// overlay uses the real clock.
		long mytime = activity.getTime();
		
		float resolution_aspect = (float) getWidth() / (float) background.getWidth();
		float window_width = background.getWidth();
		float window_height = getHeight() / resolution_aspect;

		if(!loaded) loadResources(window_width / window_height, window_width, window_height);
		
		if(activity.getOrders().size() > 0) {
			// The front order is dropped once its fly-out has lasted longer than FLY_TIME, and the
			// remaining orders are renumbered.
			if(activity.getOrders().peek().isAnimatingOut() && activity.getOrders().peek().getElapsed(mytime) > AnimatedElement.FLY_TIME) {
				removeOrder(activity.getOrders().peek(), mytime);
			}
		}

		activity.refresh(mytime);
		
		if(activity.getLevel() == 1) {
			// Level 1 start: once the lobby's first slot and the first slots of rooms 0 and 2 are
			// empty and 500 ms have passed, two patients are added and the opening tutorial runs.
			if(activity.getPatients(5)[0].isEmpty() && activity.getPatients(0)[0].isEmpty() && activity.getPatients(2)[0].isEmpty() && mytime > 500) {
				activity.addPatient(false);
				activity.addPatient(false);
				checkMessage(101);
			}
		} else if(activity.getLevel() == 2) {
			if(!activity.isPaused()) {
				// checkMessage returns false for messages already seen, so the hints below are
				// offered only after 124 and 126 have both been shown; when one of them opens now,
				// the rest wait for a later frame.
				if(!checkMessage(124) && !checkMessage(126)) {
					if(activity.getCapacity(1) != 0 && activity.getMoney() >= C2MValues.CAPACITY_UPGRADE_COST[0][2]) {
						checkMessage(130);
					}
					if(!dialogloaded && (activity.getCapacity(0) > 2 || activity.getCapacity(2) > 2)) {
						checkMessage(132);
					}
				}
			}
		} else if(activity.getLevel() == 3) {
			if(!activity.isPaused()) {
				checkMessage(133);
			}
			if(map.isAnimatingOut()) {
				map.animate(AnimatedElement.Animation.NONE, 0);
			}
		} else if(!activity.isPaused()) {
			// On other levels, rooms 3 and 4 each offer an intro message once built, or an unlock
			// hint once level and money allow buying them; room 4's messages wait while a dialog
			// is open.
			if(activity.getCapacity(3) > 0) checkMessage(146);
			else if(activity.getLevel() >= C2MValues.CAPACITY_UPGRADE_LEVEL[3][0] && activity.getMoney() >= C2MValues.CAPACITY_UPGRADE_COST[3][0]) checkMessage(144);
			if(!dialogloaded) {
				if(activity.getCapacity(4) > 0) checkMessage(149);
				else if(activity.getLevel() >= C2MValues.CAPACITY_UPGRADE_LEVEL[4][0] && activity.getMoney() >= C2MValues.CAPACITY_UPGRADE_COST[4][0]) checkMessage(147);
			}
		}
		
		// Power-up buttons that appear mid-game use the STAMP animation, unlike the static ones
		// built at load.
		if(activity.hasSpeedUp(mytime) && speedup == null) {
			speedup = new AnimatedElement(activity, R.drawable.buttons_speedup, 0.4231771f, scene.getY(0) / window_height + 0.076171875f, window_width, window_height, AnimatedElement.Animation.STAMP, mytime);
		}
		if(activity.hasCalmDown(mytime) && calmdown == null) {
			calmdown = new AnimatedElement(activity, R.drawable.buttons_calmdown, 0.4231771f, scene.getY(0) / window_height + 0.0065104165f, window_width, window_height, AnimatedElement.Animation.STAMP, mytime);
		}

		// From here on, drawing is in virtual units; the scale maps the background width onto the
		// view width.
		canvas.scale(resolution_aspect, resolution_aspect);
		
		boolean animating = false;
		
		// Dimming lasts one frame: the scene is darkened while a room is selected, and the filter
		// is removed again after the base layer is drawn, unless another filter was already set.
		if(select_appliance != null) {
			if(scene.getFilter() == null) scene.setFilter(MenuView.filter_dimmed);
		}
		
		for(AnimatedElement ae : aelist) {
			// render returns false while an element is still animating, which makes the end of the
			// frame request an immediate redraw.
			if(!ae.render(canvas, paint, mytime)) animating = true;
		}
		
		if(scene.getFilter() == MenuView.filter_dimmed) scene.setFilter(null);
		
		if(speedup != null && !activity.isPaused()) {
			speedup.render(canvas, paint, mytime);
			// Message 157 is offered the first time the speed-up button is visible.
			checkMessage(157);
		}
		if(calmdown != null && !activity.isPaused()) {
			calmdown.render(canvas, paint, mytime);
		}
		for(Appliance ae : appliances) {
			// Same per-frame filtering for rooms: the selected room is brightened and the others
			// dimmed only when no press filter is set, and these two filters are removed right
			// after drawing.
			if(ae.getFilter() == null) {
				if(ae == select_appliance) {
					ae.setFilter(MenuView.filter_bright);
				} else if(select_appliance != null) {
					ae.setFilter(MenuView.filter_dimmed);
				}
			} 
			if(!ae.render(canvas, paint, mytime)) animating = true;
			if(ae.getFilter() == MenuView.filter_bright || ae.getFilter() == MenuView.filter_dimmed) {
				ae.setFilter(null);
			}
		}
		for(int i = 0; i < 5; i++) {
			// A marker is drawn when its state is 0 or 1, except that a built room's marker needs
			// state 1; unbuilt rooms also get a label and a price tag.
			if(upimg[i] != null && isupgrade[i] >= 0) {
				if(isupgrade[i] != 1 && activity.getCapacity(i) != 0) continue;
				upimg[i].render(canvas, paint, mytime);
				if(isupgrade[i] >= 0 && activity.getCapacity(i) == 0) {
					String[] spart = C2MValues.TEXT_ADD_ROOM[activity.getLanguage()].split(" ");
					
					// Label size is a seventh of the marker height; a one-word label is centred a
					// little above the marker's middle.
					activity.getKomika().setSize(upimg[i].getHeight() / 7);
					paint.setColor(Color.BLACK);
					
					if(spart.length == 1) {
						canvas.save();
						canvas.translate(upimg[i].getX(mytime) - activity.getKomika().measure(spart[0]) / 2.f, upimg[i].getY(mytime) - upimg[i].getHeight() / 10 - activity.getKomika().getSize() / 2.f);
						activity.getKomika().renderString(canvas, paint, spart[0]);
						canvas.restore();
					} else {
						// Fold the words into two lines
						if(spart.length == 3) {
							// Three words: the shorter end joins the middle word, so "ADD NEW
							// ROOM" gives "ADD NEW" and "ROOM" since 3 is less than 4. Four or
							// more words: the first two, then the rest. Two words need no folding.
							if(spart[0].length() < spart[2].length()) {
								spart[0] += " " + spart[1];
								spart[1] = spart[2];
							} else {
								spart[1] += " " + spart[2];
							}
						} else if(spart.length > 3) {
							spart[0] += " " + spart[1];
							spart[1] = spart[2] + " " + spart[3];
							for(int j = 4; j < spart.length; j++) {
								spart[1] += " " + spart[j];
							}
						}
						
						canvas.save();
						canvas.translate(upimg[i].getX(mytime) - activity.getKomika().measure(spart[0]) / 2.f, upimg[i].getY(mytime) - upimg[i].getHeight() / 10 - activity.getKomika().getSize() * 7.0f / 6.0f);
						activity.getKomika().renderString(canvas, paint, spart[0]);
						canvas.restore();
						canvas.save();
						canvas.translate(upimg[i].getX(mytime) - activity.getKomika().measure(spart[1]) / 2.f, upimg[i].getY(mytime) - upimg[i].getHeight() / 10 + activity.getKomika().getSize() * 1.0f / 6.0f);
						activity.getKomika().renderString(canvas, paint, spart[1]);
						canvas.restore();
					}
					canvas.save();
					// The tag sits 3/7 of the marker height below its centre and shows the cost of
					// the room's first capacity upgrade.
					canvas.translate(upimg[i].getX(mytime), upimg[i].getY(mytime) + upimg[i].getHeight() * 3 / 7);
					if(isupgrade[i] == 1) canvas.drawBitmap(roomtag, -roomtag.getWidth() / 2, -roomtag.getHeight() / 2, paint);
					else canvas.drawBitmap(graytag, -graytag.getWidth() / 2, -graytag.getHeight() / 2, paint);
					
					String pricestr = 		"$" + C2MValues.CAPACITY_UPGRADE_COST[i][0];
					activity.getCartoon().setSize(dots[5].getHeight() * 0.42f);
					paint.setColor(Color.WHITE);
					canvas.translate(-activity.getCartoon().measure(pricestr) / 2.f, -activity.getCartoon().getSize() / 2.f);
					activity.getCartoon().renderString(canvas, paint, pricestr);
					canvas.restore();
				}
			}
		}
		
		// A selected room gets an outline in its own colour, 15 design pixels wide; with the lobby
		// shown the outline spans from room 0 to room 2, which must both be built.
		if(getAppCode(select_appliance) < 5) {
			switch(getAppCode(select_appliance)) {
			case 1: paint.setColor(0xFFFFFF15); break;
			case 2: paint.setColor(0xFF00FF31); break;
			case 3: paint.setColor(0xFF00DAFF); break;
			case 4: paint.setColor(0xFFFF9A00); break;
			default: paint.setColor(0xFFFF21BF); break;
			}
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(15 * window_width / 1536);
			canvas.drawRect(select_appliance.getX(mytime) - select_appliance.getWidth() / 2, select_appliance.getY(mytime) - select_appliance.getHeight() / 2, select_appliance.getX(mytime) + select_appliance.getWidth() / 2, select_appliance.getY(mytime) + select_appliance.getHeight() / 2, paint);
			paint.setStyle(Paint.Style.FILL);
			paint.setStrokeWidth(0);
		} else {
			paint.setColor(0xFF3E3E3E);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(15 * window_width / 1536);
			canvas.drawRect(getAppliance(0).getX(mytime) + getAppliance(0).getWidth() * 3 / 5, (getAppliance(0).getY(mytime) + getAppliance(2).getY(mytime) - getAppliance(0).getHeight() / 2 + getAppliance(2).getHeight() / 2) / 2, getAppliance(2).getX(mytime) + getAppliance(2).getWidth() * 2 / 5, getAppliance(0).getY(mytime) + getAppliance(0).getHeight() / 2, paint);
			paint.setStyle(Paint.Style.FILL);
			paint.setStrokeWidth(0);
		}
		
		boolean hearting = false;
		// Info plates for every room with capacity: rooms 0 to 4 under their appliance, the lobby
		// at the horizontal centre at the height of room 0's plate.
		for(int i = 0; i < 6; i++) {
			if(activity.getCapacity(i) > 0) {
				canvas.save();
				if(i < 5) {
					canvas.translate(getAppliance(i).getX(mytime), getAppliance(i).getY(mytime) + getAppliance(i).getHeight() * 9 / 25);
					// Five hearts rise for 750 ms after a cure; past 500 ms alpha drops by one per
					// millisecond (256 - (elapsed - 500)), for example 156 at 600 ms. Heart h is
					// treated as ((h * 2) % 5) * 100 ms further along, giving 0, 200, 400, 100 and
					// 300 ms, so they rise at staggered heights.
					if(mytime - finish_times[i] < 750) {
						if(mytime > finish_times[i] + 500) paint.setAlpha(256 - (int) (mytime - finish_times[i] - 500));
						for(int h = 0; h < 5; h++) {
							canvas.save();
							canvas.scale(0.5f, 0.5f);
							canvas.drawBitmap(activity.getHeart(),
									-getAppliance(i).getWidth() * 2 / 3 + getAppliance(i).getWidth() * h / 6,
									-getAppliance(i).getWidth() * (mytime - finish_times[i] + ((h * 2) % 5) * 100) / 500, paint);
							canvas.restore();
						}
						paint.setAlpha(255);
						// hearting makes the end of the frame schedule redraws about every 50 ms
						// while hearts are shown.
						hearting  = true;
					}
				} else {
					canvas.translate(window_width / 2, getAppliance(0).getY(mytime) + getAppliance(0).getHeight() * 9 / 25);
				}
				
				canvas.drawBitmap(infos[i], -infos[i].getWidth() / 2, -infos[i].getHeight() / 2, paint);
				
				if(i < 5) {
					canvas.drawBitmap(dots[4], -dots[4].getWidth() / 2, infos[i].getHeight() * 8 / 174, paint);
					// The stress bar fills in proportion to stress capped at 1, with its colour
					// switching at 0.7 and at 1.
					float rstress = activity.getStress(i);
					if(rstress < 0.7f) {
						paint.setColor(0xFF00AA00);
					} else if(rstress < 1) {
						paint.setColor(0xFFCCCC00);
					} else {
						paint.setColor(0xFFCC0000);
					}
					canvas.drawRect(-dots[4].getWidth() * 9 / 19, infos[i].getHeight() * 8 / 174 + dots[4].getHeight() / 5,
							-dots[4].getWidth() * 9 / 19 + dots[4].getWidth() * 18 / 19 * Math.min(rstress, 1), infos[i].getHeight() * 8 / 174 + dots[4].getHeight() * 4 / 5, paint);
					// One dot per slot, dots[3] width apart. Only the first slot shows treatment:
					// progress -1 falls through to a full dot, -2 shows complete and any other
					// value in progress.
					for(int j = 0; j < activity.getCapacity(i); j++) {
						if(activity.getPatients(i)[j].isEmpty()) {
							canvas.drawBitmap(dots[0], -dots[4].getWidth() / 2 + dots[3].getWidth() * (j * 2) / 2, -dots[4].getHeight() / 2 - dots[3].getHeight() / 2, paint);
							continue;
						}
						else if(j == 0) {
							if(activity.getPatients(i)[j].getProgress(mytime) != -1) {
								if(activity.getPatients(i)[j].getProgress(mytime) == -2) {
									canvas.drawBitmap(dots[3], -dots[4].getWidth() / 2 + dots[3].getWidth() * (j * 2) / 2, -dots[4].getHeight() / 2 - dots[3].getHeight() / 2, paint);
								} else {
									canvas.drawBitmap(dots[2], -dots[4].getWidth() / 2 + dots[3].getWidth() * (j * 2) / 2, -dots[4].getHeight() / 2 - dots[3].getHeight() / 2, paint);
								}
								continue;
							}
						}
						canvas.drawBitmap(dots[1], -dots[4].getWidth() / 2 + dots[3].getWidth() * (j * 2) / 2, -dots[4].getHeight() / 2 - dots[3].getHeight() / 2, paint);
						continue;
					}
				} else {
					// Lobby slots are only empty or full, drawn without the stress bar offset.
					for(int j = 0; j < activity.getCapacity(i); j++) {
						if(activity.getPatients(i)[j].isEmpty()) {
							canvas.drawBitmap(dots[0], -dots[4].getWidth() / 2 + dots[3].getWidth() * (j * 2) / 2, -dots[3].getHeight() / 2, paint);
							continue;
						} else {
							canvas.drawBitmap(dots[1], -dots[4].getWidth() / 2 + dots[3].getWidth() * (j * 2) / 2, -dots[3].getHeight() / 2, paint);
							continue;
						}
					}
				}
				canvas.restore();
			}
		}
		for(AnimatedElement ae : menus) {
			if(!ae.render(canvas, paint, mytime)) animating = true;
		}
		// The first order not taken yet makes the warning blink on the map while some deliverer
		// has a state of 2 or less: it shows during the second half of each 700 ms period.
		for(AnimatedOrder ao : activity.getOrders()) {
			if(!ao.isTaken()) {
				boolean allout = true;
				for(int i = 0; i < activity.getDeliverers(); i++) {
					if(activity.getDeliveryState(i) <= 2) allout = false;
				}
				if(!allout && mytime % 700 > 350) {
					canvas.drawBitmap(warning, map.getX(mytime) - warning.getWidth() / 2, map.getY(mytime) - warning.getHeight() / 2, paint);
				}
				break;
			}
		}
		// Patients of the shown room, or of the lobby with no room selected, are drawn at their
		// slot positions.
		for(int i = 0; i < activity.getCapacity(getAppCode(select_appliance)); i++) {
			activity.getPatients(getAppCode(select_appliance))[i].renderInPlace(canvas, paint, mytime, i, getAppCode(select_appliance));
		}
		// The room's first patient gets an exclamation once progress reaches 1 or is -2, the same
		// complete value used for the slot dots.
		if(getAppCode(select_appliance) < 5 && !activity.getPatients(getAppCode(select_appliance))[0].isEmpty()) {
			if(activity.getPatients(getAppCode(select_appliance))[0].getProgress(mytime) >= 1 || activity.getPatients(getAppCode(select_appliance))[0].getProgress(mytime) == -2) {
				canvas.drawBitmap(exclamation, activity.getPatients(getAppCode(select_appliance))[0].getX(mytime) - exclamation.getWidth() / 2, activity.getPatients(getAppCode(select_appliance))[0].getY(mytime) - exclamation.getHeight() / 2, paint);
			}
		}
		
		if(orderloaded) {
			// Rows of cured ailments get addOne on every frame; if the picked patient has become
			// empty the card is closed instead.
			if(!activity.getPatients(getAppCode(select_appliance))[patient_select].isEmpty()) {
				int i = 0;
				for(OrderItem oi : orderitems) {
					if(activity.getPatients(getAppCode(select_appliance))[patient_select].isCured(i)) oi.addOne();
					if(!oi.render(canvas, paint, mytime)) animating = true;
					i++;
				}
				
				canvas.save();
				// The patient portrait is drawn at 0.44764397 scale beside a stress bar whose
				// width is the label width times the patient's stress.
				canvas.translate(0.32747397f * window_width, scene.getY(0) + (-135.f / 2048.f * 4.f / 3.f * window_width));
				canvas.scale(0.44764397f, 0.44764397f);
				canvas.drawBitmap(activity.getPatients(getAppCode(select_appliance))[patient_select].getBMP(), 0, 0, paint);
				canvas.restore();
				canvas.save();
				canvas.translate(0.48828125f * window_width, scene.getY(0) + (-123.f / 2048.f * 4.f / 3.f * window_width));
				activity.getKomika().renderString(canvas, paint, C2MValues.TEXT_STRESS[activity.getLanguage()]);
				canvas.translate(0, activity.getKomika().getSize() * 4f / 3f);
				paint.setColor(Color.BLACK);
				canvas.drawRect(0, 0, activity.getKomika().measure(C2MValues.TEXT_STRESS[activity.getLanguage()]), activity.getKomika().getSize() * 2f / 3f, paint);
				paint.setColor(activity.getPatients(getAppCode(select_appliance))[patient_select].getStressColor());
				canvas.drawRect(0, 1, activity.getKomika().measure(C2MValues.TEXT_STRESS[activity.getLanguage()]) * activity.getPatients(getAppCode(select_appliance))[patient_select].getStress(), activity.getKomika().getSize() * 2f / 3f - 1.f, paint);
			
				canvas.restore();
				if(getAppCode(select_appliance) < 5) {
					paint.setColor(Color.WHITE);
					canvas.save();
					activity.getCartoon().setSize(orderok.getHeight() * 0.6f);
					// The label is shrunk to fit 80 percent of the button: text measuring 200 on a
					// 200 wide button, limit 160, is drawn at 0.8 of the base size.
					if(activity.getCartoon().measure(C2MValues.TEXT_SEND_TO_LOBBY[activity.getLanguage()]) > orderok.getWidth() * 0.8f) activity.getCartoon().setSize(orderok.getHeight() * 0.6f * (orderok.getWidth() * 0.8f) / activity.getCartoon().measure(C2MValues.TEXT_SEND_TO_LOBBY[activity.getLanguage()]));
					canvas.translate(orderok.getX(mytime) - activity.getCartoon().measure(C2MValues.TEXT_SEND_TO_LOBBY[activity.getLanguage()]) / 2, orderok.getY(mytime) - activity.getCartoon().getSize() / 2);
					activity.getCartoon().renderString(canvas, paint, C2MValues.TEXT_SEND_TO_LOBBY[activity.getLanguage()]);
					canvas.restore();
				}
			} else {
				unloadOrder();
				patient_select = -1;
			}
		}
		if(leveluploaded) {
			// Each modal overlay first covers the whole frame with a translucent fill, then
			// restores full alpha before drawing its elements.
			paint.setColor(0x88000000);
			canvas.drawPaint(paint);
			paint.setAlpha(255);
			
			for(AnimatedElement ae : overmenu) {
				if(!ae.render(canvas, paint, mytime)) animating = true;
			}
			canvas.save();
			activity.getCartoon().setSize(65.f * window_width / 1536.f);
			// Title size is the smaller of 65 / 1536 of the width and the size that makes the text
			// measure half the window width, scaled from the measurement taken at the base size.
			activity.getCartoon().setSize(Math.min(65.f * window_width / 1536.f, 65.f * window_width * window_width * 0.5f / activity.getCartoon().measure(C2MValues.TEXT_CONGRATULATIONS[activity.getLanguage()]) / 1536.f));
			if(isvictory)canvas.translate(window_width / 2.f - activity.getCartoon().measure(C2MValues.TEXT_CONGRATULATIONS[activity.getLanguage()]) / 2.f, leveluppanel.getY(mytime) + (-315f / 2048f * 4f / 3f * window_width));
			else canvas.translate(window_width / 2.f - activity.getCartoon().measure(C2MValues.TEXT_CONGRATULATIONS[activity.getLanguage()]) / 2.f, leveluppanel.getY(mytime) + (-266f / 2048f * 4f / 3f * window_width));
			activity.getCartoon().renderString(canvas, paint, C2MValues.TEXT_CONGRATULATIONS[activity.getLanguage()]);
			canvas.restore();
			
			if(isvictory) {
				activity.getKomika().setSize(35.f * window_width / 1536.f);
				paint.setColor(Color.WHITE);
				for(int i = 0; i < C2MValues.TEXT_VICTORY[activity.getLanguage()].length; i++) {
					canvas.save();
					canvas.translate(window_width / 2.f - activity.getKomika().measure(C2MValues.TEXT_VICTORY[activity.getLanguage()][i].toUpperCase(activity.getLocale())) / 2, leveluppanel.getY(mytime) + (-181f + 70f * i) / 2048f * 4f / 3f * window_width);
					activity.getKomika().renderString(canvas, paint, C2MValues.TEXT_VICTORY[activity.getLanguage()][i].toUpperCase(activity.getLocale()));
					canvas.restore();
				}
			} else {
				canvas.save();
				activity.getBrady().setSize(47.f * window_width / 1536.f);
				paint.setColor(Color.WHITE);
				canvas.translate(window_width / 2.f - activity.getBrady().measure(C2MValues.TEXT_REACHED_LEVEL[activity.getLanguage()]) / 2, leveluppanel.getY(mytime) + (-157f / 2048f * 4f / 3f * window_width));
				activity.getBrady().renderString(canvas, paint, C2MValues.TEXT_REACHED_LEVEL[activity.getLanguage()]);
				canvas.restore();
				canvas.save();
				activity.getCartoon().setSize(142.f * window_width / 1536.f);
				canvas.translate(window_width / 2.f - activity.getCartoon().measure(String.valueOf(activity.getLevel())) / 2.f, leveluppanel.getY(mytime) + (-35f / 2048f * 4f / 3f * window_width));
				activity.getCartoon().renderString(canvas, paint, String.valueOf(activity.getLevel()));
				canvas.restore();
			}
		} else if(dialogloaded) {
			paint.setColor(0x88000000);
			canvas.drawPaint(paint);
			paint.setAlpha(255);
			
			// For some tutorial messages the element being explained is drawn again above the dim
			// layer so it stands out: lobby patients, a room, markers or the map.
			if(last_dialog == 150) {
				activity.getPatients(5)[0].renderInPlace(canvas, paint, mytime, 0, 5);
			} if(last_dialog == 150) {
				activity.getPatients(5)[1].renderInPlace(canvas, paint, mytime, 1, 5);
			} if(last_dialog == 154) {
				oven1.render(canvas, paint, mytime);
			} if(last_dialog == 112) {
				drink.render(canvas, paint, mytime);
			} if(last_dialog == 127) {
				upimg[1].render(canvas, paint, mytime);
			} if(last_dialog == 131) {
				upimg[0].render(canvas, paint, mytime);
				upimg[2].render(canvas, paint, mytime);
			} if(last_dialog == 134) {
				map.render(canvas, paint, mytime);
			}
			
			for(AnimatedElement ae : overmenu) {
				if(!ae.render(canvas, paint, mytime)) animating = true;
			}
			
			canvas.save();
			canvas.translate(159.f * window_width / 1536.f, bwood.getY(0) + (-1094.f / 2048.f * 4.f / 3.f * window_width));
			paint.setColorFilter(MenuView.filter_white);
			// The speaker name is chosen from dialog_res, matching the picture choice in
			// checkMessage and unloadDialog.
			switch(dialog_res) {
			case R.drawable.dialogue_doctor:
				activity.getCartoon().renderString(canvas, paint, C2MValues.CHARACTER_NAMES[activity.getLanguage()][1]); break;
			case R.drawable.dialogue_dispatcher:
				activity.getCartoon().renderString(canvas, paint, C2MValues.CHARACTER_NAMES[activity.getLanguage()][2]); break;
			case R.drawable.dialogue_unhappyadmin:
				activity.getCartoon().renderString(canvas, paint, C2MValues.CHARACTER_NAMES[activity.getLanguage()][3]); break;
			default:
				activity.getCartoon().renderString(canvas, paint, C2MValues.CHARACTER_NAMES[activity.getLanguage()][0]); break;
			}
			paint.setColorFilter(null);
			canvas.restore();
			canvas.save();
			canvas.translate(195.f * window_width / 1536.f, bwood.getY(0) + (-892.f / 2048.f * 4.f / 3.f * window_width));
			paint.setColor(Color.WHITE);
			activity.getKomika().setSize(0.033854168f * window_width);
			// Up to LINES_PER_DIALOG lines from dialog_index, 90 design pixels apart; the length
			// checks skip missing lines on the last page.
			activity.getKomika().renderString(canvas, paint, dialog_lines[dialog_index]);
			canvas.restore();
			if(dialog_lines.length > dialog_index + 1) {
				canvas.save();
				canvas.translate(195.f * window_width / 1536.f, bwood.getY(0) + (-802.f / 2048.f * 4.f / 3.f * window_width));
				activity.getKomika().renderString(canvas, paint, dialog_lines[dialog_index + 1]);
				canvas.restore();
			} if(dialog_lines.length > dialog_index + 2) {
				canvas.save();
				canvas.translate(195.f * window_width / 1536.f, bwood.getY(0) + (-712.f / 2048.f * 4.f / 3.f * window_width));
				activity.getKomika().renderString(canvas, paint, dialog_lines[dialog_index + 2]);
				canvas.restore();
			}
		} else if(upgradeloaded) {
			// The upgrade menu pauses the game on every frame while it is open.
			activity.pause();
			paint.setColor(0x88000000);
			canvas.drawPaint(paint);
			paint.setAlpha(255);
			
			for(AnimatedElement ae : overmenu) {
				if(!ae.render(canvas, paint, mytime)) animating = true;
			}
			
			paint.setColor(Color.WHITE);
			activity.getCartoon().setSize(dots[5].getHeight() * 0.42f);
			
			// Capacity price: shown while the room has fewer than 5 slots, as the cost of the next
			// slot or, below its unlock level, the level needed; the table column is the current
			// capacity.
			if(activity.getCapacity(getAppCode(select_appliance)) < 5) {
				String pricestr;
				
				if(activity.getLevel() >= C2MValues.CAPACITY_UPGRADE_LEVEL[getAppCode(select_appliance)][activity.getCapacity(getAppCode(select_appliance))]) {
					pricestr = 		"$" + C2MValues.CAPACITY_UPGRADE_COST[getAppCode(select_appliance)][activity.getCapacity(getAppCode(select_appliance))];						
				}
				else {
					pricestr = 			C2MValues.TEXT_LEVEL[activity.getLanguage()] + " " + C2MValues.CAPACITY_UPGRADE_LEVEL[getAppCode(select_appliance)][activity.getCapacity(getAppCode(select_appliance))];
				}
				
				canvas.save();
				canvas.translate(upupgrade[0].getX(mytime) - activity.getCartoon().measure(pricestr) / 2.f, upupgrade[0].getY(mytime) - activity.getCartoon().getSize() / 2.f);
				activity.getCartoon().renderString(canvas, paint, pricestr);
				canvas.restore();
			}
					
			// Speed price: shown while the room's procedure time is above the last table value;
			// the column is the position of the current time in PROCEDURE_TIME_BY_UPGRADE, or 0
			// when it is not found.
			if(activity.getProcedureTime(getAppCode(select_appliance)) > C2MValues.PROCEDURE_TIME_BY_UPGRADE[C2MValues.PROCEDURE_TIME_BY_UPGRADE.length - 1]) {
				int index = 0;
				for(int i = 0; i < C2MValues.PROCEDURE_TIME_BY_UPGRADE.length; i++) {
					if(activity.getProcedureTime(getAppCode(select_appliance)) == C2MValues.PROCEDURE_TIME_BY_UPGRADE[i]) {
						index = i;
						break;
					}
				}	
				
				
				String pricestr;
				
				if(activity.getLevel() >= C2MValues.PROCEDURE_TIME_UPGRADE_LEVEL[getAppCode(select_appliance)][index]) {
					pricestr = 		"$" + C2MValues.PROCEDURE_TIME_UPGRADE_COST[getAppCode(select_appliance)][index];						
				}
				else {
					pricestr = 			C2MValues.TEXT_LEVEL[activity.getLanguage()] + " " + C2MValues.PROCEDURE_TIME_UPGRADE_LEVEL[getAppCode(select_appliance)][index];
				}
				
				canvas.save();
				canvas.translate(upupgrade[1].getX(mytime) - activity.getCartoon().measure(pricestr) / 2.f, upupgrade[1].getY(mytime) - activity.getCartoon().getSize() / 2.f);
				activity.getCartoon().renderString(canvas, paint, pricestr);
				canvas.restore();
			}
			
			// Stress price follows the same pattern with the stress cap, shown while it is below
			// the last table value.
			if(activity.getStressCap(getAppCode(select_appliance)) < C2MValues.STRESS_HANDLING_BY_UPGRADE[C2MValues.STRESS_HANDLING_BY_UPGRADE.length - 1]) {
				int index = 0;
				
				for(int i = 0; i < C2MValues.STRESS_HANDLING_BY_UPGRADE.length; i++) {
					if(activity.getStressCap(getAppCode(select_appliance)) == C2MValues.STRESS_HANDLING_BY_UPGRADE[i]) {
						index = i;
						break;
					}
				}
				String pricestr;
				
				if(activity.getLevel() >= C2MValues.STRESS_HANDLING_UPGRADE_LEVEL[getAppCode(select_appliance)][index]) {
					pricestr = 		"$" + C2MValues.STRESS_HANDLING_UPGRADE_COST[getAppCode(select_appliance)][index];						
				}
				else {
					pricestr = 			C2MValues.TEXT_LEVEL[activity.getLanguage()] + " " + C2MValues.STRESS_HANDLING_UPGRADE_LEVEL[getAppCode(select_appliance)][index];
				}
				
				canvas.save();
				canvas.translate(upupgrade[2].getX(mytime) - activity.getCartoon().measure(pricestr) / 2.f, upupgrade[2].getY(mytime) - activity.getCartoon().getSize() / 2.f);
				activity.getCartoon().renderString(canvas, paint, pricestr);
				canvas.restore();
			}
			paint.setColor(Color.BLACK);
			activity.getKomika().setSize(dots[5].getHeight() * 0.42f);
			
			for(int i = 0; i < 3; i++) {
				canvas.save();
				String[] txtsplit;
				
				switch(i) {
				default:
				case 0:
					txtsplit = C2MValues.TEXT_CAPACITY[activity.getLanguage()].split(" ");
					break;
				case 1:
					txtsplit = C2MValues.TEXT_SPEED[activity.getLanguage()].split(" ");
					break;
				case 2:
					txtsplit = C2MValues.TEXT_STRESS_HANDLING[activity.getLanguage()].split(" ");
					break;
				}	
				// Labels of several words print the first word and, on a second line, the rest
				// joined with spaces.
				if(txtsplit.length != 1) {
					for(int s = 2; s < txtsplit.length; s++) {
						txtsplit[1] = txtsplit[1] + ' ' + txtsplit[s];
					}
					canvas.translate(251.f * window_width / 1536.f, upupgrade[i].getY(mytime) - activity.getKomika().getSize() * 9.f / 8.f);
					activity.getKomika().renderString(canvas, paint, txtsplit[0]);
					canvas.translate(0, activity.getKomika().getSize() * 5.f / 4.f);
					activity.getKomika().renderString(canvas, paint, txtsplit[1]);
				} else {	
					canvas.translate(251.f * window_width / 1536.f, upupgrade[i].getY(mytime) - activity.getKomika().getSize() / 2.f);
					activity.getKomika().renderString(canvas, paint, txtsplit[0]);
				}
				canvas.restore();
			}
			
			paint.setColor(0xFF196AC7);
			canvas.save();
			// The room title is centred at 0.48 of the width above the first tag and underlined
			// with a stroke a tenth of a tag's height.
			canvas.translate(0.48f * window_width - activity.getKomika().measure(C2MValues.TEXT_ROOM_UPGRADES[activity.getLanguage()][getAppCode(select_appliance)]) / 2.f, upupgrade[0].getY(mytime) + (-236.f * window_width / 1536.f));
			activity.getKomika().renderString(canvas, paint, C2MValues.TEXT_ROOM_UPGRADES[activity.getLanguage()][getAppCode(select_appliance)]);
			paint.setStrokeWidth(upupgrade[0].getHeight() / 10);			
			canvas.drawLine(0, activity.getKomika().getSize() * 1.25f, activity.getKomika().measure(C2MValues.TEXT_ROOM_UPGRADES[activity.getLanguage()][getAppCode(select_appliance)]), activity.getKomika().getSize() * 1.25f, paint);
			paint.setStrokeWidth(0);
			canvas.restore();
			
		}
		// The map gets an exclamation while any deliverer is in state 1 or 2.
		for(int i = 0; i < activity.getDeliverers(); i++) {
			if(activity.getDeliveryState(i) == 1 || activity.getDeliveryState(i) == 2) {
				canvas.drawBitmap(exclamation, map.getX(mytime) + map.getWidth() / 2 - exclamation.getWidth(), map.getY(mytime) - map.getHeight() / 2 - exclamation.getHeight() / 2, paint);
				break;
			}
		}
		// A paused game requests no animation frames.
		if(activity.isPaused()) {
			animating = false;
		}
		// The pause overlay is built here if missing and drawn against the real clock, so its
		// fly-in plays while game time is stopped.
		if(activity.isPaused() && !upgradeloaded && !dialogloaded && !leveluploaded) {
			long realtime = System.currentTimeMillis();
			if(!options_loaded) loadOptions(window_width / window_height, window_width, window_height, realtime);
			
			paint.setColor(0x88000000);
			canvas.drawPaint(paint);
			paint.setAlpha(255);
			
			for(AnimatedElement ae : overmenu) {
				if(!ae.render(canvas, paint, realtime)) animating = true;
			}
			
			canvas.save();
			activity.getCartoon().setSize(17.f * window_width / 240.f);
			activity.getCartoon().setSize(Math.min(17.f * window_width / 240.f, 17.f * window_width * window_width * 0.55f / activity.getCartoon().measure(C2MValues.TEXT_PAUSED[activity.getLanguage()]) / 240.f));
			// The heading sits 408 design pixels down plus the same screen-shape shift as
			// loadOptions, (1 - res_aspect * 4 / 3) of the window height.
			canvas.translate(optioncanv.getX(realtime) - activity.getCartoon().measure(C2MValues.TEXT_PAUSED[activity.getLanguage()]) / 2.f, (408.f * window_width / 1536.f) + (1.0f - (window_width / window_height) * 4f / 3f) * window_height);
			activity.getCartoon().renderString(canvas, paint, C2MValues.TEXT_PAUSED[activity.getLanguage()]);
			canvas.restore();
			
			canvas.save();
			paint.setColor(Color.WHITE);
			activity.getCartoon().setSize(quit.getHeight() * 0.6f);
			if(activity.getCartoon().measure(C2MValues.TEXT_QUIT_GAME[activity.getLanguage()]) > quit.getWidth() * 0.8f) activity.getCartoon().setSize(quit.getHeight() * 0.6f * (quit.getWidth() * 0.8f) / activity.getCartoon().measure(C2MValues.TEXT_QUIT_GAME[activity.getLanguage()]));
			canvas.translate(quit.getX(realtime) - activity.getCartoon().measure(C2MValues.TEXT_QUIT_GAME[activity.getLanguage()]) / 2, quit.getY(realtime) - activity.getCartoon().getSize() / 2);
			activity.getCartoon().renderString(canvas, paint, C2MValues.TEXT_QUIT_GAME[activity.getLanguage()]);
			canvas.restore();
		}
		canvas.restore();
		
		// Drop scheduled redraws that are already due (or far ahead while paused)
		while(invalidate_times.peek() < 15 + mytime || (activity.isPaused() && invalidate_times.peek() < 10000 + mytime)) {
			invalidate_times.pop();
		}
		
		// mytime is read again so mytime - last_time is the time this frame took to draw.
		last_time = mytime;
		mytime = activity.getTime();
		
		// Still animating: redraw at once. Otherwise the next frame is posted after a period minus
		// the draw time, with a floor: 50 ms (floor 15) while hearts show, 350 ms (floor 100) in
		// the lobby view, 250 ms (floor 100) otherwise. Example: a 20 ms draw with hearts posts
		// after 30 ms; a 40 ms draw gets 15.
		if(animating) {
			invalidate();
		} else if(hearting) {
			// A redraw is posted only if it is due before the earliest pending one, and its time
			// is pushed unless paused, which keeps the stack ordered.
			if(Math.max(50 - (mytime - last_time), 15) + mytime < invalidate_times.peek()) {
				postInvalidateDelayed(Math.max(50 - (mytime - last_time), 15));
				
				if(!activity.isPaused()) invalidate_times.push(Math.max(50 - (mytime - last_time), 15) + mytime);
			}
		} else if(select_appliance == null) {
			if(Math.max(350 - (mytime - last_time), 100) + mytime < invalidate_times.peek()) {
				postInvalidateDelayed(Math.max(350 - (mytime - last_time), 100));
				
				if(!activity.isPaused()) invalidate_times.push(Math.max(350 - (mytime - last_time), 100) + mytime);
			}
		} else {
			if(Math.max(250 - (mytime - last_time), 100) + mytime < invalidate_times.peek()) {
				postInvalidateDelayed(Math.max(250 - (mytime - last_time), 100));
				
				if(!activity.isPaused()) invalidate_times.push(Math.max(250 - (mytime - last_time), 100) + mytime);
			}
		}
	}
}
