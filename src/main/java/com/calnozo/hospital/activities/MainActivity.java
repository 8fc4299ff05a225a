/*
 * Runs a hospital management game inside one Android activity. It steps through two splash views
 * and a sound check into a menu, then swaps between a kitchen view and a map view, creating each
 * view when it is entered. The activity owns all game state: room capacities and upgrades, a
 * patient grid per room, the queue of emergency orders and up to two ambulances. It saves money,
 * points, level and upgrades to activity preferences as they change. refresh(time) advances one
 * tick: it drops expired orders, may spawn patients or emergencies, finishes treatments, removes
 * patients whose stress passes 1, and moves each ambulance through a numbered state machine while
 * rebuilding its route Path. Game time comes from getTime, which leaves out paused intervals, and
 * loadAll must run before refresh or any patient method because it allocates every array they
 * index.
 */
package com.calnozo.hospital.activities;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Path;
import android.os.Bundle;
import android.view.Menu;

import com.calnozo.hospital.animated.AnimatedOrder;
import com.calnozo.hospital.animated.Patient;
import com.calnozo.hospital.c2m.C2MValues;
import com.calnozo.hospital.images.SVGFont;
import com.calnozo.hospital.main.R;
import com.calnozo.hospital.sounds.MenuMusic;
import com.calnozo.hospital.views.KitchenView;
import com.calnozo.hospital.views.MapView;
import com.calnozo.hospital.views.MenuView;
import com.calnozo.hospital.views.SoundView;
import com.calnozo.hospital.views.SplashC2MView;
import com.calnozo.hospital.views.SplashRocktasticView;

import java.util.LinkedList;
import java.util.Locale;
import java.util.Queue;

/**
 * Rooms 0 to 4 are the five treatment rooms that match the five rows of appimgs and can start
 * procedures. Index 5 is the waiting area that addPatient fills, so every per-room array sized six
 * carries it as its last entry.
 */
public class MainActivity extends Activity
{
	//Keeps track of the hospital level
	private int level;
	
	/**
	 * Usable slots per room, six entries. Rooms 0 to 4 come from the cap preferences and room 5
	 * from the level thresholds in setAvailableSlots. Most loops over patients stop at these
	 * counts rather than at the five-slot row length.
	 */
	private int[] capacity;
	/**
	 * stress_cap holds each treatment room's stress limit as a fraction, so a table value of 150
	 * becomes 1.5. The two speed arrays are indexed by delivery upgrade and give map units per
	 * millisecond of game time. The position arrays hold each ambulance's map position now and at
	 * the start of the previous refresh.
	 */
	private float[] stress_cap, delivery_hspeed, delivery_vspeed, delivery_lastx, delivery_lasty, delivery_x, delivery_y;
	/**
	 * Treatment duration per treatment room, looked up from PROCEDURE_TIME_BY_UPGRADE with the
	 * stored ptime upgrade index.
	 */
	private int[] proc_time;
	/**
	 * Two order slots per ambulance. When both slots hold the same order object the ambulance
	 * carries a single order; refresh, setPath and addToDelivery all test that with ==.
	 */
	private AnimatedOrder[][] delivery_items;
	/**
	 * refresh_time is the game time of the previous refresh and sets each movement step.
	 * start_time and pause_time feed getTime. last_time limits spawn attempts to one per
	 * TICK_SIZE. next_speedup and next_calmdown are the game times when each booster is ready
	 * again; they start at one cooldown, so neither is ready before that much game time has
	 * passed.
	 */
	private long refresh_time, start_time, last_time = 0, pause_time, next_speedup = C2MValues.BOOSTER_COOLDOWN_TIME, next_calmdown = C2MValues.BOOSTER_COOLDOWN_TIME;
	/**
	 * Mirror of the ptime preference for each treatment room, kept in step by loadAll and
	 * upgradeAppliance.
	 */
	private int[] appupgrades;
	/**
	 * Per-ambulance state: -1 absent, 0 idle with no order, 1 holding one order with a second slot
	 * free, 2 loaded and waiting for sendOut, 3 flying to the first order, 4 flying to the second,
	 * 5 returning to base.
	 */
	private int[] delivery_state;
	/**
	 * Emergency orders not yet delivered; addOrder appends, refresh polls expired heads and
	 * removes each order when it is delivered.
	 */
	private Queue<AnimatedOrder> orders;
	/**
	 * patients[room][slot]. Slot 0 of a treatment room is the patient under treatment, and the
	 * others wait behind it in order.
	 */
	private Patient[][] patients;
	/**
	 * Bitmap decoded once per loadAll and handed to every Patient.create; onBackPressed recycles
	 * it when the app exits.
	 */
	private Bitmap heart;
	private boolean paused = false;
	
	//Upgrades/overall game
	private int delivery_upgrade, money, points;
	/**
	 * One route per ambulance. setPath rebuilds it only while the map view is showing, and getPath
	 * hands it out for drawing.
	 */
	private Path[] deliver_paths;
	
	//Dimensions
	private float width, height;
	
	//Map layout constants
	public static final int PIZZERIA_ROW = 6;
	/**
	 * Grid cell of the base the ambulances fly from: column 3 and row 6.
	 */
	public static final int PIZZERIA_COL = 3;
	/**
	 * How far above a building's row its door sits; an ambulance parked at a door has y equal to
	 * row minus 0.3.
	 */
	public static final float DOOR_OFFSET = 0.3f;
	/**
	 * Multiplies map units into Path coordinates. The fixed 150 used in setPath equals
	 * PIZZERIA_ROW * PATH_SCALE, 6 * 25, the base's row.
	 */
	public static final int PATH_SCALE = 25;
	/**
	 * addPoints stops raising the level here and checks for victory instead.
	 */
	public static final int MAX_LEVEL = 45;
	
	//Resources
	public static final int[][] appimgs = new int[][]{{R.drawable.interiorgeneral_lvl1, R.drawable.interiorgeneral_lvl2, R.drawable.interiorgeneral_lvl3}, {R.drawable.interiorxray_lvl1, R.drawable.interiorxray_lvl2, R.drawable.interiorxray_lvl3}, {R.drawable.interiorpharmacy_lvl1, R.drawable.interiorpharmacy_lvl2, R.drawable.interiorpharmacy_lvl3}, {R.drawable.interioroperating_lvl1, R.drawable.interioroperating_lvl2, R.drawable.interioroperating_lvl3}, {R.drawable.interiorcafeteria_lvl1, R.drawable.interiorcafeteria_lvl2, R.drawable.interiorcafeteria_lvl3}};
	/**
	 * Indexed by delivery upgrade 0 to 2, parallel to ambulance_pics, while deliveryups lists only
	 * the two purchasable upgrades.
	 */
	public static final int[] delivery_icons = new int[]{R.drawable.ambulance_topdown_lvl1, R.drawable.ambulance_topdown_lvl2, R.drawable.ambulance_topdown_lvl3};
	public static final int[] deliveryups = new int[]{R.drawable.ambulance_lvl2, R.drawable.ambulance_lvl3};
	public static final int[] ambulance_pics = new int[]{R.drawable.ambulance_lvl1, R.drawable.ambulance_lvl2, R.drawable.ambulance_lvl3};
	/**
	 * Rebuilt by setAvailableSlots for each of the five treatment rooms, with each row sized by
	 * ITEMS_PER_LEVEL for the current level, so row lengths change on level-up.
	 */
	public static int[][] appitems, cookitems, cookprices;
	public static String[][] cooknames;
	
	//Fonts
	private SVGFont cartoon, brady, komika;

	//Current view shown
	public static enum State {SPLASH_1, SPLASH_2, SOUND, OPENING, MENU, KITCHEN, MAP, EXITING};
	/**
	 * Decides which view receives level-up, victory and message calls, and what onBackPressed and
	 * the open methods tear down.
	 */
	private State state;
	
	//Menu music
	private MenuMusic music;
	
	//References to windows
	private SplashC2MView splashone;
	private SplashRocktasticView splashtwo;
	private SoundView soundview;
	private MenuView menu;
	private KitchenView kitchen;
	private MapView map;
	
	//Local user preferences
	private SharedPreferences shared_pref;
	/**
	 * One editor shared by the whole activity and handed out by getPrefEditor; each write here is
	 * followed by commit so the next shared_pref read sees it.
	 */
	private SharedPreferences.Editor pref_editor;
	
	/**
	 * inSampleSize 1 makes every bitmap decoded with MenuView.bfo load at full resolution.
	 * getPreferences(0) opens preferences private to this activity.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		MenuView.bfo = new BitmapFactory.Options();
		MenuView.bfo.inSampleSize = 1;
		
		//Initialize preferences
		shared_pref = this.getPreferences(0);
		pref_editor = shared_pref.edit();
		
		//Setup splash screen
		state = State.SPLASH_1;
		splashone = new SplashC2MView(this);
		setContentView(splashone);
	}
	
	/**
	 * Loads two fonts. splashTaskTwo loads the third and then the game data.
	 */
	public void splashTaskOne()
	{
		//Load fonts
		brady = new SVGFont(this, R.raw.brady_concat, false);
		komika = new SVGFont(this, R.raw.komikahand_concat, false);
	}
	
	/**
	 * Starts the game clock before loadAll, because loadAll stores getTime() + 2000 as order_time.
	 * It needs shared_pref, which onCreate sets up.
	 */
	public void splashTaskTwo()
	{
		//Load cartoon font
		cartoon = new SVGFont(this, R.raw.bdcartoonshout_concat, true);
		// Setting start_time here makes getTime count from this moment until the first pause.
		start_time = System.currentTimeMillis();
		loadAll();
	}
	
	/**
	 * Each splash callback destroys the current view before installing the next one, giving the
	 * chain SPLASH_1, SPLASH_2, SOUND and then the menu.
	 */
	public void onSplashOneComplete()
	{
		splashone.destroy();
		state = State.SPLASH_2;
		
		//Setup second splash page
		splashtwo = new SplashRocktasticView(this);
		setContentView(splashtwo);
	}
	
	public void onSplashTwoComplete()
	{
		splashtwo.destroy();
		state = State.SOUND;
		
		//Check speaker settings
		soundview = new SoundView(this);
		setContentView(soundview);
	}
	
	public void onSoundComplete()
	{
		soundview.destroy();
		// OPENING must be set before openMainMenu, which passes state == OPENING to MenuView; only
		// this first menu gets true.
		state = State.OPENING;
		
		//Setup music
		music = new MenuMusic(this, 50, 50);
		// Music exists from here on. playSound and the menu transitions call it, so they must not
		// run before this point.
		music.startMusic();
		
		//Open main menu
		openMainMenu();
	}
	
	/**
	 * Writes a new game's values to preferences, restarts the clock and timers, then reloads
	 * through loadAll so that in-memory state matches what was just saved.
	 */
	public void resetAll()
	{
		int i;
		
		//Set upgrades to not shown
		for (i = 1; i < 3; i++)
			pref_editor.putBoolean("upgrade_shown_D_U" + i, false);
		
		//Set message shown check to false
		for (i = 1; i < C2MValues.TUTORIAL_SPEAKER.length; i++)
			pref_editor.putBoolean("msg_" + i, false);
		
		pref_editor.putLong("elapsed", 0);
		pref_editor.putInt("orders", 0);
		pref_editor.putLong("order_time", 0);
		pref_editor.putInt("level", 1);
		pref_editor.putInt("money", 0);
		pref_editor.putInt("points", 0);
		pref_editor.putInt("delivery_upgrade", 0);
		pref_editor.putInt("delivery_shown", 1);
		pref_editor.putBoolean("victory_shown", false);
		
		//Reset room upgrades
		for (i = 0; i < 5; i++)
		{
			// Rooms 0 and 2 start with two slots and the rest with none, matching the defaults
			// that setAvailableSlots uses when a key is missing.
			if (i == 0 || i == 2)
				pref_editor.putInt("cap" + i, 2);
			else
				pref_editor.putInt("cap" + i, 0);
				
			pref_editor.putInt("stress" + i, 0);
			pref_editor.putInt("ptime" + i, 0);
		}
		
		// Committed before loadAll because loadAll reads everything back through shared_pref.
		pref_editor.commit();
		// Both times set to now, so getTime reads 0 whether or not the game is paused.
		start_time = pause_time = System.currentTimeMillis();
		last_time = 0;
		// Boosters become unavailable for one full cooldown again, as at first launch.
		next_speedup = next_calmdown = C2MValues.BOOSTER_COOLDOWN_TIME;
		
		//Reset data
		loadAll();
	}
	
	/**
	 * Rebuilds every in-memory structure from preferences. Patients and orders are not stored, so
	 * a reload always starts with empty rooms and an empty queue.
	 */
	public void loadAll()
	{
		// Missing keys give level 1, no money and no points.
		level = shared_pref.getInt("level", 1);
		money = shared_pref.getInt("money", 0);
		points = shared_pref.getInt("points", 0);
		
		//Setup starting patients (dropping the old game's)
		if (patients != null)
			for (Patient[] room : patients)
				for (Patient p : room)
					if (p != null && !p.isEmpty())
						p.recycle();
		// The new grid has six rooms of five slots each. Slots stay null until Patient code fills
		// them, so readers test for null before isEmpty.
		orders = new LinkedList<AnimatedOrder>();
		patients = new Patient[6][];
		heart = BitmapFactory.decodeResource(getResources(), R.drawable.floating_heart, MenuView.bfo);
		for (int i = 0; i < patients.length; i++)
			patients[i] = new Patient[5];
		
		//Setup delivery boy timing
		delivery_hspeed = new float[5];
		delivery_vspeed = new float[5];
		
		// These static tables must exist before setAvailableSlots writes their rows.
		appitems = new int[5][];
		cookitems = new int[5][];
		cooknames = new String[5][];
		cookprices = new int[5][];
		// Stored from a running clock, since pause has not been called yet on a fresh start.
		pref_editor.putLong("order_time", getTime() + 2000);
		pref_editor.commit();
		// The game loads paused; the clock stays still until resume, which openKitchen calls when
		// coming from the menu.
		pause();
		
		//Load current upgrades
		appupgrades = new int[]{shared_pref.getInt("ptime0", 0), shared_pref.getInt("ptime1", 0), shared_pref.getInt("ptime2", 0), shared_pref.getInt("ptime3", 0), shared_pref.getInt("ptime4", 0)};
		// Ambulance 0 starts idle and ambulance 1 starts absent. setAvailableSlots turns ambulance
		// 1 idle once the delivery upgrade reaches DELIVERY_UPGRADE_FOR_TWO_SLOTS.
		delivery_state = new int[2];
		delivery_state[1] = -1;
		delivery_upgrade = shared_pref.getInt("delivery_upgrade", 0);
			
		// Must follow the allocation of delivery_state, the speed arrays and the static item
		// tables, because it writes all of them.
		setAvailableSlots();
		
		//Setup delivery
		delivery_x = new float[]{PIZZERIA_COL, PIZZERIA_COL};
		delivery_y = new float[]{PIZZERIA_ROW - DOOR_OFFSET, PIZZERIA_ROW - DOOR_OFFSET};
		delivery_lastx = new float[]{PIZZERIA_COL, PIZZERIA_COL};
		delivery_lasty = new float[]{PIZZERIA_ROW - DOOR_OFFSET, PIZZERIA_ROW - DOOR_OFFSET};
		delivery_items = new AnimatedOrder[2][2];
		deliver_paths = new Path[2];
		for (int i = 0; i < deliver_paths.length; i++)
			deliver_paths[i] = new Path();
			
		//Set timer
		refresh_time = getTime();
	}
	
	/**
	 * Maps the default locale's language to the first index of ITEM_NAMES: fr 1, de 2, pt 3, es 4,
	 * anything else 0.
	 */
	public int getLanguage()
	{
		//Get language
		return (Locale.getDefault().getLanguage().equalsIgnoreCase("fr") ? 1 : (Locale.getDefault().getLanguage().equalsIgnoreCase("de") ? 2 : (Locale.getDefault().getLanguage().equalsIgnoreCase("pt") ? 3 : (Locale.getDefault().getLanguage().equalsIgnoreCase("es") ? 4 : 0))));
	}
	
	public Locale getLocale()
	{
		//Get locale
		return Locale.getDefault();
	}
	
	/**
	 * Recomputes capacities, stress limits, treatment times, item tables, the second ambulance and
	 * ambulance speeds for the current level and stored upgrades. addPoints calls it on level-up
	 * and upgradeDelivery after a purchase.
	 */
	private void setAvailableSlots()
	{
		int i, j;
		
		//Determine available capacity based on current upgrade
		capacity = new int[6];
		stress_cap = new float[5];
		proc_time = new int[5];
		for (i = 0; i < 6; i++)
		{
			//Get upgrade (stored in preferences)
			if (i == 0 || i == 2)
				capacity[i] = shared_pref.getInt("cap" + i, 2);
			else if (i == 1 || i == 3 || i == 4)
				capacity[i] = shared_pref.getInt("cap" + i, 0);
			else
			{
				// The waiting area's capacity is j + 1 for the last threshold in
				// CAPACITY_UPGRADE_LEVEL[5] that the level meets. For thresholds {1, 5, 10} at
				// level 7, j = 1 is the last match and capacity is 2.
				capacity[5] = 0;
				for (j = 0; j < C2MValues.CAPACITY_UPGRADE_LEVEL[5].length; j++)
				{
					if (level >= C2MValues.CAPACITY_UPGRADE_LEVEL[5][j])
						capacity[5] = j + 1;
				}
			}
			
			if (i < 5)
			{
				// Table values are percentages: 120 becomes a stress_cap of 1.2, and getStressCap
				// turns that back into 120.
				stress_cap[i] = 0.01f * C2MValues.STRESS_HANDLING_BY_UPGRADE[shared_pref.getInt("stress" + i, 0)];
				proc_time[i] = C2MValues.PROCEDURE_TIME_BY_UPGRADE[shared_pref.getInt("ptime" + i, 0)];
			}
		}
		
		//Create items from items array
		for (i = 0; i < 5; i++)
		{
			// Rows for each room are sized by how many items the current level unlocks, so a
			// level-up can grow them.
			appitems[i] = new int[C2MValues.ITEMS_PER_LEVEL[level][i]];
			cookitems[i] = new int[C2MValues.ITEMS_PER_LEVEL[level][i]];
			cooknames[i] = new String[C2MValues.ITEMS_PER_LEVEL[level][i]];
			cookprices[i] = new int[C2MValues.ITEMS_PER_LEVEL[level][i]];
			
			for (j = 0; j < C2MValues.ITEMS_PER_LEVEL[level][i]; j++)
			{
				// Drawable names always use the language-0 item name with spaces and slashes
				// turned into underscores; a name "x y/z" looks up "ailment_x_y_z". Display names
				// use getLanguage instead.
				appitems[i][j] = getResources().getIdentifier("ailment_" + C2MValues.ITEM_NAMES[0][i][j].replaceAll("[ /]", "_"), "drawable", getPackageName());
				cookitems[i][j] = getResources().getIdentifier("ailment_" + C2MValues.ITEM_NAMES[0][i][j].replaceAll("[ /]", "_"), "drawable", getPackageName());
				cooknames[i][j] = C2MValues.ITEM_NAMES[getLanguage()][i][j];
				// Every item gets the same price of 5.
				cookprices[i][j] = 5;
			}
		}
		
		//Setup delivery boy
		if (delivery_state[1] == -1 && delivery_upgrade >= C2MValues.DELIVERY_UPGRADE_FOR_TWO_SLOTS)
			delivery_state[1] = 0;
			
		// Speeds are recomputed for every upgrade index, and refresh picks the one for
		// delivery_upgrade.
		for (i = 0; i < delivery_hspeed.length; i++)
		{
			// Example: a speed percent of 100 and an average time of 10 give 9.737 * 100 / (10 *
			// 100000), about 0.00097 map units per millisecond, or roughly one unit per second.
			delivery_hspeed[i] = 9.737f * C2MValues.DELIVERY_SPEED_PERCENT_BY_LEVEL[level] / (C2MValues.AVERAGE_DELIVERY_TIME_BY_UPGRADE[i] * 100000);
			// Vertical travel runs at 70% of horizontal speed.
			delivery_vspeed[i] = 0.7f * delivery_hspeed[i];
		}
	}
	
	public Bitmap getHeart()
	{
		return heart;
	}
	
	public int getProcedureTime(int room)
	{
		return proc_time[room];
	}
	
	/**
	 * Ready once its cooldown has passed, and only from level 4.
	 */
	public boolean hasSpeedUp(long cur_time)
	{
		return (cur_time >= next_speedup && level >= 4);
	}
	
	public boolean hasCalmDown(long cur_time)
	{
		return (cur_time >= next_calmdown && level >= 4);
	}
	
	/**
	 * Boosts only the patient in slot 0 of each room with capacity, across all six indices.
	 * addPatient later extends the boost to new arrivals while it lasts.
	 */
	public void speedUp(long time)
	{
		//Speed up treatment
		next_speedup = time + C2MValues.BOOSTER_COOLDOWN_TIME;
		
		int i;
		for (i = 0; i < 6; i++)
		{
			if (capacity[i] > 0 && patients[i][0] != null && !patients[i][0].isEmpty())
				patients[i][0].speedUp(true, time);
		}
	}
	
	/**
	 * Unlike speedUp, this reaches every occupied slot within capacity in every room.
	 */
	public void calmDown(long time)
	{
		//Calm down treatment
		next_calmdown = time + C2MValues.BOOSTER_COOLDOWN_TIME;
		
		int i, j;
		for (i = 0; i < 6; i++)
		{
			for (j = 0; j < capacity[i]; j++)
			{
				if (patients[i][j] != null && !patients[i][j].isEmpty())
				{
					//Reset patients
					patients[i][j].calmDown();
				}
			}
		}
	}
	
	/**
	 * Fills the first free waiting-area slot with a new patient and returns true; with no free
	 * slot within capacity[5] it returns false.
	 */
	public boolean addPatient(boolean isemergency)
	{
		boolean full = false;
		// mapy blends two constants by t = (height / width - 4/3) * 9/4. At 4:3, t is 0 and mapy
		// is 0.9238281; at 16:9, t is 1 (16/9 - 12/9 = 4/9, times 9/4) and mapy is 0.91175395.
		// Other ratios extrapolate linearly, so width and height from registerDimensions must be
		// set first.
		float mapy;
		int i;
		
		//Determine placement in pixels
		mapy = 0.9238281f * (1 - (height / width - 4f / 3f) * 9f / 4) + 0.91175395f * (height / width - 4f / 3f) * 9f / 4;
		
		//Look through waiting area
		for (i = 0; i < capacity[5]; i++)
		{
			// A slot counts as free only when it holds the very object Patient.getEmpty returns
			// for these arguments, because the comparison is by reference.
			if (patients[5][i] == Patient.getEmpty(this, mapy - width * 0.2233073f / height, width, height, 5))
			{
				//Place patient here
				patients[5][i] = Patient.create(this, mapy - width * 0.2233073f / height, width, height, heart, isemergency);
				
				//Apply speedup?
				if (getTime() < next_speedup - C2MValues.BOOSTER_COOLDOWN_TIME + C2MValues.BOOSTER_SPEEDUP_DURATION && next_speedup != C2MValues.BOOSTER_COOLDOWN_TIME)
					patients[5][i].speedUp(true, next_speedup - C2MValues.BOOSTER_COOLDOWN_TIME);
				
				// The speedup check takes the activation time as next_speedup minus one cooldown
				// and applies the boost if now is within BOOSTER_SPEEDUP_DURATION of it. The !=
				// test excludes the initial value, when no booster has been used yet.
				return true;
			}
		}

		return full;
	}
	
	/**
	 * Moves a patient and keeps each room's line packed from slot 0. With slot -1 it takes the
	 * first free slot in another room; otherwise it reorders within one room, with from_room equal
	 * to room. It returns false when a rule rejects the move, and refresh uses it to slide
	 * patients forward.
	 */
	public boolean movePatient(int room, int slot, int from_room, int from_slot)
	{
		float mapy;
		int i, j;
		boolean placed;
		
		//Get casting positions
		mapy = 0.9238281f * (1 - (height / width - 4f / 3f) * 9f / 4) + 0.91175395f * (height / width - 4f / 3f) * 9f / 4;
		
		//Pull patient
		Patient p = patients[from_room][from_slot];
		
		//Warn user or reject
		if (points < 4 && from_room == 5 && room == 2 && p.getAilments().length == 1)
		{
			//Reject move and show tutorial message
			getKitchen().checkMessage(110);
			// Each rejection shows a 1xx message and then clears the matching msg_ flag, the same
			// flag resetAll clears, so the flag reads not-shown again.
			pref_editor.putBoolean("msg_10", false);
			pref_editor.commit();
			return false;
		}
		else if (slot == -1)
		{
			//Check if we're not surpassing our stress limit with the new room
			if (room < 5 && getStress(room) >= 1)
			{
				// A treatment room at or above its stress limit refuses new patients; the waiting
				// area, index 5, is never checked.
				getKitchen().checkMessage(159);
				pref_editor.putBoolean("msg_59", false);
				pref_editor.commit();
				return false;
			}
			
			//Move to first free space in room
			placed = false;
			// Only slots within capacity[room] are offered, even though each row holds five.
			for (i = 0; i < capacity[room]; i++)
			{
				if (patients[room][i] == Patient.getEmpty(this, mapy - width * 0.2233073f / height, width, height, room))
				{
					//Place patient here
					patients[from_room][from_slot] = Patient.getEmpty(this, mapy - width * 0.2233073f / height, width, height, from_room);
					// The source slot is emptied before the source line is compacted below.
					patients[room][i] = p;
					// Stopping before a possible start means a patient moved into slot 0 begins a
					// fresh procedure in the new room.
					p.stopProcedure();
					
					//Start procedure?
					if (i == 0 && room < 5)
						p.startProcedure(room);

					//Fill up moved slot
					for (j = from_slot + 1; j < capacity[from_room]; j++)
						patients[from_room][j - 1] = patients[from_room][j];

					//Fill last slot with empty
					patients[from_room][capacity[from_room] - 1] = Patient.getEmpty(this, mapy - width * 0.2233073f / height, width, height, from_room);
						
					//Start procedure? (we may have filled in the space)
					if (from_slot == 0 && !patients[from_room][0].isEmpty() && from_room < 5)
						patients[from_room][0].startProcedure(from_room);
					
					//Tutorial messages
					if (level == 1)
					{
						// Level-1 tutorial prompts: message 119 once enough points exist and the
						// waiting area is empty, otherwise prompts tied to the room just used.
						if (points >= 4 && patients[5][0].isEmpty())
							getKitchen().checkMessage(119);
						else if (room == 0)
							getKitchen().checkMessage(109);
						else if (room == 2 && p.getAilments().length == 2 && !getKitchen().checkMessage(113))
							getKitchen().checkMessage(114);
					}
							
					placed = true;
					break;
				}
			}
			
			//No free slot in room
			if (!placed)
			{
				// Every slot was taken, so the move fails with message 108.
				getKitchen().checkMessage(108);
				pref_editor.putBoolean("msg_8", false);
				pref_editor.commit();
				return false;
			}
		}
		else
		{
			// Any reorder that touches slot 0 interrupts the current treatment; the shifts below
			// decide who restarts.
			if (slot == 0 || from_slot == 0)
				patients[room][0].stopProcedure();
				
			//Empty moved slot
			patients[room][from_slot] = Patient.getEmpty(this, mapy - width * 0.2233073f / height, width, height, room);
			
			// An empty target slot is pulled back to just behind the last patient. With patients
			// in slots 0 to 2 of four, moving slot 1 to slot 3 finds slot 3 empty and stops at
			// slot 2.
			if (patients[room][slot].isEmpty())
			{
				//Find spot in between to place
				for (i = from_slot + 1; i <= slot; i++)
				{
					if (patients[room][i].isEmpty())
					{
						slot = i - 1;
						break;
					}
				}
			}
			
			// Moving back shifts the patients in between forward by one; moving ahead shifts them
			// back. From slot 1 to slot 2, slot 2's patient moves to slot 1.
			if (slot > from_slot)
			{
				//Shift rest of patients over
				for (i = from_slot; i < slot; i++)
					patients[room][i] = patients[room][i + 1];
			}
			else
			{
				//Shift rest of patients over
				for (i = from_slot; i > slot; i--)
					patients[room][i] = patients[room][i - 1];
			}
				
			//Place patient in new spot
			patients[room][slot] = p;
			p.stopProcedure();
			
			//Start procedure?
			if (slot == 0 && room < 5)
			{
				// The moved patient took the front, so it starts treatment.
				p.startProcedure(room);
			}
			else if (from_slot == 0 && room < 5)
				patients[room][from_slot].startProcedure(room);
		}
		
		return true;
	}
	
	public Patient[] getPatients(int room)
	{
		return patients[room];
	}
	
	/**
	 * Sums the stress of occupied slots and divides by the room's limit. Stresses 0.3 and 0.5 with
	 * a limit of 1.6 give 0.5; 1 or more means overstressed. room must be 0 to 4 because
	 * stress_cap has five entries.
	 */
	public float getStress(int room)
	{
		//Total up patient's stress
		float tot = 0;
		for (int i = 0; i < capacity[room]; i++)
		{
			if (patients[room][i] != null && !patients[room][i].isEmpty())
				tot += patients[room][i].getStress();
		}
		
		//Return patient's accumulative stress
		return tot / stress_cap[room];
	}
	
	/**
	 * Rounds half up: a limit of 1.234 gives 123.4 + 0.5, truncated to 123.
	 */
	public int getStressCap(int room)
	{
		//Return as percentage, rounded to int
		return (int)(100f * stress_cap[room] + 0.5f);
	}

	public int getCapacity(int room)
	{
		return capacity[room];
	}
	
	/**
	 * type 0 is capacity, 1 is procedure time and 2 is stress handling. Returns -1 when the
	 * upgrade is maxed or the level is too low, 0 when it is unlocked but unaffordable, and 1 when
	 * it can be bought now.
	 */
	public int upgradeAvailable(int room, int type)
	{
		int cost = -1;
		
		//Check if we can upgrade room
		switch (type)
		{
			case 1:
				int pupgrade = shared_pref.getInt("ptime" + room, 0);
				// Example: with ptime at 1 and a level table of length 3, the next upgrade unlocks
				// at PROCEDURE_TIME_UPGRADE_LEVEL[room][1]; at 3 the table is used up and the
				// answer stays -1.
				if (pupgrade != C2MValues.PROCEDURE_TIME_UPGRADE_LEVEL[room].length && level >= C2MValues.PROCEDURE_TIME_UPGRADE_LEVEL[room][pupgrade])
					cost = (getMoney() < C2MValues.PROCEDURE_TIME_UPGRADE_COST[room][pupgrade] ? 0 : 1);
					
				break;
			case 2:
				int supgrade = shared_pref.getInt("stress" + room, 0);
				if (supgrade != C2MValues.STRESS_HANDLING_UPGRADE_LEVEL[room].length && level >= C2MValues.STRESS_HANDLING_UPGRADE_LEVEL[room][supgrade])
					cost = (getMoney() < C2MValues.STRESS_HANDLING_UPGRADE_COST[room][supgrade] ? 0 : 1);
					
				break;
			case 0:
				// Capacity uses the current slot count as its upgrade index, so rooms 0 and 2,
				// which start at 2, first read entry 2 of their tables.
				if (capacity[room] != C2MValues.CAPACITY_UPGRADE_LEVEL[room].length && level >= C2MValues.CAPACITY_UPGRADE_LEVEL[room][capacity[room]])
					cost = (getMoney() < C2MValues.CAPACITY_UPGRADE_COST[room][capacity[room]] ? 0 : 1);
			
				break;
		}
		
		return cost;
	}
	
	/**
	 * Charges the price for the current upgrade index and raises that index by one. Any type other
	 * than 1 or 2 is a capacity upgrade. It does nothing when money falls short, but it does not
	 * check the unlock level, which upgradeAvailable reports.
	 */
	public void upgradeAppliance(int appliance, int type)
	{
		int cost;
		
		//Upgrade specified appliance
		switch (type)
		{
			case 1:
				cost = C2MValues.PROCEDURE_TIME_UPGRADE_COST[appliance][shared_pref.getInt("ptime" + appliance, 0)];
				break;
			case 2:
				cost = C2MValues.STRESS_HANDLING_UPGRADE_COST[appliance][shared_pref.getInt("stress" + appliance, 0)];
				break;
			default:
				cost = C2MValues.CAPACITY_UPGRADE_COST[appliance][capacity[appliance]];
				break;
		}
		
		if (money >= cost)
		{
			//Decrement money
			chargeMoney(cost);
			
			//Boost capacity, procedure time, or stress handling?
			switch (type)
			{
				case 1:
					pref_editor.putInt("ptime" + appliance, shared_pref.getInt("ptime" + appliance, 0) + 1);
					pref_editor.commit();
					// The in-memory time, the appupgrades mirror and the room image are refreshed
					// from the value just committed.
					proc_time[appliance] = C2MValues.PROCEDURE_TIME_BY_UPGRADE[shared_pref.getInt("ptime" + appliance, 0)];
					appupgrades[appliance] = shared_pref.getInt("ptime" + appliance, 0);
					
					//Refresh image
					kitchen.updateAppImage(appliance);
					
					break;
				case 2:
					pref_editor.putInt("stress" + appliance, shared_pref.getInt("stress" + appliance, 0) + 1);
					pref_editor.commit();
					stress_cap[appliance] = 0.01f * C2MValues.STRESS_HANDLING_BY_UPGRADE[shared_pref.getInt("stress" + appliance, 0)];
					break;
				default:
					//Boost capacity
					capacity[appliance]++;
					// Capacity is raised in memory first and then stored, unlike the other two
					// types, which store first and read back.
					pref_editor.putInt("cap" + appliance, capacity[appliance]);
					pref_editor.commit();
					
					//Try to load patients from capacity upgrade
					kitchen.onUpgrade();
					
					break;
			}
		}
	}
	
	/**
	 * DELIVERY_UPGRADES holds pairs per upgrade step with the cost second: step 0 costs entry 1
	 * and step 1 costs entry 3.
	 */
	public void upgradeDelivery()
	{
		//Upgrade delivery
		int cost = C2MValues.DELIVERY_UPGRADES[2 * delivery_upgrade + 1];
		
		if (money >= cost)
		{
			chargeMoney(cost);
			delivery_upgrade++;
			pref_editor.putInt("delivery_upgrade", delivery_upgrade);
			pref_editor.commit();
			
			// Recomputing slots is what brings ambulance 1 from -1 to 0 once the upgrade reaches
			// two-slot level.
			setAvailableSlots();
		}
	}
	
	public int getDeliveryUpgrade()
	{
		return delivery_upgrade;
	}
	
	public int getApplianceUpgrade(int appliance)
	{
		return appupgrades[appliance];
	}
	
	public void registerDimensions(float w, float h)
	{
		width = w;
		height = h;
	}
	
	public int getLevel()
	{
		return level;
	}
	
	public int getMoney()
	{
		return money;
	}
	
	public int getPoints()
	{
		return points;
	}
	
	/**
	 * Both money methods store the new total at once; neither checks for a negative result.
	 */
	public void addMoney(int income)
	{
		//Add money to user
		money += income;
		pref_editor.putInt("money", money);
		pref_editor.commit();
	}
	
	public void chargeMoney(int cost)
	{
		//Subtract money from user
		money -= cost;
		pref_editor.putInt("money", money);
		pref_editor.commit();
	}
	
	/**
	 * Adds reputation and raises the level by at most one per call, even if the points pass
	 * several thresholds. At MAX_LEVEL it instead fires victory once, guarded by the victory_shown
	 * preference.
	 */
	public void addPoints(int bonus)
	{
		//Add reputation to user
		points += bonus;
		
		if (level < MAX_LEVEL)
		{
			if (points >= C2MValues.REPUTATION_TO_REACH_LEVEL[level + 1])
			{
				//Increment reputation level
				level++;
				// The new level is only queued here; the commit after the points are stored writes
				// both.
				pref_editor.putInt("level", level);
				setAvailableSlots();
				
				// Only the view in use is told; from the menu no view is notified.
				if (state == State.KITCHEN)
					kitchen.onLevelUp();
				else if (state == State.MAP)
					map.onLevelUp();
					
				//Play congratulations
				playSound(R.raw.level_up);
			}
		}
		else if (points >= C2MValues.REPUTATION_FOR_VICTORY && !shared_pref.getBoolean("victory_shown", false))
		{
			//Victory!
			pref_editor.putBoolean("victory_shown", true);
			pref_editor.commit();
			
			if (state == State.KITCHEN)
				kitchen.onVictory();
			else if (state == State.MAP)
				map.onVictory();
				
			//Play song
			music.playVictory();
		}
			
		pref_editor.putInt("points", points);
		pref_editor.commit();
	}
	
	/**
	 * Points cannot drop below the threshold of the current level, so a penalty never costs a
	 * level. At a threshold of 100, 110 points minus 30 gives max(80, 100) = 100.
	 */
	public void subtractPoints(int penalty)
	{
		//Subtract reputation from user
		points = Math.max(points - penalty, C2MValues.REPUTATION_TO_REACH_LEVEL[level]);
		pref_editor.putInt("points", points);
		pref_editor.commit();
	}
	
	/**
	 * Switches which order the ambulance visits first; setPath follows slot 0 first.
	 */
	public void swapDeliveryOrder(int deliverer)
	{
		AnimatedOrder tmp = delivery_items[deliverer][0];
		delivery_items[deliverer][0] = delivery_items[deliverer][1];
		delivery_items[deliverer][1] = tmp;
	}
	
	public int getDeliveryState(int index)
	{
		return delivery_state[index];
	}
	
	public AnimatedOrder getDeliveryItem(int delivery, int index)
	{
		return delivery_items[delivery][index];
	}
	
	/**
	 * Loads an order only into an ambulance that exists. The first order fills both slots and
	 * gives state 1 if a second slot exists, otherwise 2. A later order replaces the duplicate in
	 * slot 1 when two slots exist, and the state becomes 2.
	 */
	public void addToDelivery(int deliverer, AnimatedOrder order, long time)
	{
		//Add item to delivery pile
		if (delivery_items[deliverer][0] == null && delivery_state[deliverer] != -1)
		{
			delivery_items[deliverer][1] = delivery_items[deliverer][0] = order;
			delivery_state[deliverer] = (delivery_upgrade >= C2MValues.DELIVERY_UPGRADE_FOR_TWO_SLOTS ? 1 : 2);
		}
		else
		{
			if (delivery_items[deliverer][1] == delivery_items[deliverer][0] && delivery_upgrade >= C2MValues.DELIVERY_UPGRADE_FOR_TWO_SLOTS)
				delivery_items[deliverer][1] = order;
				
			delivery_state[deliverer] = 2;
		}
	}
	
	/**
	 * Counts ambulances not marked -1, so 1 before the two-slot upgrade and 2 after.
	 */
	public int getDeliverers()
	{
		//Get count of delivery boys
		int ct = 0;
		for (int i : delivery_state)
		{
			if (i != -1)
				ct++;
		}
		
		return ct;
	}
	
	/**
	 * Each new order's fourth constructor argument grows by 0.2 per queued order: 0.1 for the
	 * first and 0.5 for the third. Its time limit is TIME_FOR_ORDER for the level scaled by 1000.
	 */
	public void addOrder(long time)
	{
		//Determine placement in pixels
		float mapy = 0.9238281f * (1 - (height / width - 4f / 3f) * 9f / 4) + 0.91175395f * (height / width - 4f / 3f) * 9f / 4;
		
		//Order ambulance
		AnimatedOrder nextorder = new AnimatedOrder(this, null, null, 0.1f + 0.2f * getOrders().size(), mapy - width * 0.2233073f / height, width, height, time, C2MValues.TIME_FOR_ORDER[level] * 1000, level);
		getOrders().add(nextorder);
		playSound(R.raw.new_emergency);
		// The lifetime order count is what refresh reads to force the first emergency at level 3.
		pref_editor.putInt("orders", getSharedPref().getInt("orders", 0) + 1);
		pref_editor.commit();
		if (state == State.KITCHEN)
			kitchen.registerOrder(nextorder);
		
		//Check if we've played the help messages yet
		checkMessage(1);
	}
	
	/**
	 * Launches a loaded ambulance; refresh starts moving it on the next tick.
	 */
	public void sendOut(int deliverer)
	{
		//Update state
		delivery_state[deliverer] = 3;
		playSound(R.raw.ambulance_siren);
		
		//Check if we've played message yet
		checkMessage(13);
	}
	
	public float getDeliveryX(int index)
	{
		return delivery_x[index];
	}
	
	public float getDeliveryY(int index)
	{
		return delivery_y[index];
	}
	
	/**
	 * Compares the current position with the previous tick's, with a 0.000001 tolerance: 1 when x
	 * grew, 3 when x shrank, 2 when y grew, and 0 otherwise, including upward moves and standing
	 * still. Horizontal motion wins if both changed.
	 */
	public int getDeliverRot(int index)
	{
		//Determine appropriate rotation
		if (delivery_x[index] > delivery_lastx[index] + 0.000001f)
			return 1;
		else if (delivery_x[index] < delivery_lastx[index] - 0.000001f)
			return 3;
		else if (delivery_y[index] > delivery_lasty[index] + 0.000001f)
			return 2;
		else
			return 0;
	}
	
	public int getDeliverySlots()
	{
		return (delivery_upgrade >= C2MValues.DELIVERY_UPGRADE_FOR_TWO_SLOTS ? 2 : 1);
	}
	
	public Path getPath(int index)
	{
		return deliver_paths[index];
	}
	
	/**
	 * Rebuilds the remaining route from the current position. finished is the number of legs
	 * already done, so each lineTo is kept only while finished is below its leg number. 15 clears
	 * the path, and nothing happens unless the map is showing.
	 */
	private void setPath(int i, int finished)
	{
		if (state != State.MAP)
			return;
			
		deliver_paths[i].reset();
		// Legs: down to the pad row, across to the street beside the first target, down to its
		// row, into its column, up into its door. For two orders the route repeats toward the
		// second, then returns to the base door.
		if (finished != 15)
		{
			//Setup path from new location
			deliver_paths[i].moveTo(delivery_x[i] * PATH_SCALE, delivery_y[i] * PATH_SCALE);
			
			//Move up to landing pad
			if (finished < 1)
				deliver_paths[i].lineTo(delivery_x[i] * PATH_SCALE, 150);
			
			// Picks the street on the target's right when x + 0.49999 exceeds its column. From
			// column 3 to column 1 that is 3.49999 > 1, the right street at 1.5. To column 5 it is
			// false, so the left street at 4.5.
			if (delivery_x[i] + 0.49999f > delivery_items[i][0].getColumn())
			{
				//Move to right
				if (finished < 2)
					deliver_paths[i].lineTo((delivery_items[i][0].getColumn() + 0.5f) * PATH_SCALE, 150);
				
				if (finished < 3)
				{
					//Move down from landing pad
					deliver_paths[i].lineTo((delivery_items[i][0].getColumn() + 0.5f) * PATH_SCALE, delivery_items[i][0].getRow() * PATH_SCALE);
				}
			}
			else
			{
				//Move to left
				if (finished < 2)
					deliver_paths[i].lineTo((delivery_items[i][0].getColumn() - 0.5f) * PATH_SCALE, 150);
					
				//Move down from landing pad
				if (finished < 3)
					deliver_paths[i].lineTo((delivery_items[i][0].getColumn() - 0.5f) * PATH_SCALE, delivery_items[i][0].getRow() * PATH_SCALE);
			}
			
			//Move to destination
			if (finished < 4)
				deliver_paths[i].lineTo(delivery_items[i][0].getColumn() * PATH_SCALE, delivery_items[i][0].getRow() * PATH_SCALE);
				
			//Move into door
			if (finished < 5)
				deliver_paths[i].lineTo(delivery_items[i][0].getColumn() * PATH_SCALE, (delivery_items[i][0].getRow() - DOOR_OFFSET) * PATH_SCALE);
				
			// The second-order legs, 6 to 10, are drawn only when the slots hold different orders.
			if (delivery_items[i][1] != delivery_items[i][0])
			{
				//Move back to destination
				if (finished < 6)
					deliver_paths[i].lineTo(delivery_items[i][0].getColumn() * PATH_SCALE, delivery_items[i][0].getRow() * PATH_SCALE);
					
				if (delivery_items[i][0].getColumn() + 0.49999f > delivery_items[i][1].getColumn())
				{
					//Move to right
					if (finished < 7)
						deliver_paths[i].lineTo((delivery_items[i][1].getColumn() + 0.5f) * PATH_SCALE, delivery_items[i][0].getRow() * PATH_SCALE);

					//Move down to 2nd destination
					if (finished < 8)
						deliver_paths[i].lineTo((delivery_items[i][1].getColumn() + 0.5f) * PATH_SCALE, delivery_items[i][1].getRow() * PATH_SCALE);
				}
				else
				{
					//Move to left
					if (finished < 7)
						deliver_paths[i].lineTo((delivery_items[i][1].getColumn() - 0.5f) * PATH_SCALE, delivery_items[i][0].getRow() * PATH_SCALE);

					//Move down to 2nd destination
					if (finished < 8)
						deliver_paths[i].lineTo((delivery_items[i][1].getColumn() - 0.5f) * PATH_SCALE, delivery_items[i][1].getRow() * PATH_SCALE);
				}
				
				//Move to destination
				if (finished < 9)
					deliver_paths[i].lineTo(delivery_items[i][1].getColumn() * PATH_SCALE, delivery_items[i][1].getRow() * PATH_SCALE);
				
				//Move into door
				if (finished < 10)
					deliver_paths[i].lineTo(delivery_items[i][1].getColumn() * PATH_SCALE, (delivery_items[i][1].getRow() - DOOR_OFFSET) * PATH_SCALE);
			
			}
			
			//Move back to destination
			if (finished < 11)
				deliver_paths[i].lineTo(delivery_items[i][1].getColumn() * PATH_SCALE, delivery_items[i][1].getRow() * PATH_SCALE);
			
			// The return uses the same side rule against the base column: a last stop at column 5
			// returns along 3.5.
			if (delivery_items[i][1].getColumn() + 0.49999f > PIZZERIA_COL)
			{
				//Move to right
				if (finished < 12)
					deliver_paths[i].lineTo((PIZZERIA_COL + 0.5f) * PATH_SCALE, delivery_items[i][1].getRow() * PATH_SCALE);
					
				//Move up to landing pad
				if (finished < 13)
					deliver_paths[i].lineTo((PIZZERIA_COL + 0.5f) * PATH_SCALE, 150);
			}
			else
			{
				//Move to left
				if (finished < 12)
					deliver_paths[i].lineTo((PIZZERIA_COL - 0.5f) * PATH_SCALE, delivery_items[i][1].getRow() * PATH_SCALE);
					
				//Move up to landing pad
				if (finished < 13)
					deliver_paths[i].lineTo((PIZZERIA_COL - 0.5f) * PATH_SCALE, 150);
			}
			
			//Move to landing pad
			if (finished < 14)
				deliver_paths[i].lineTo(PIZZERIA_COL * PATH_SCALE, 150);
				
			// The last leg drops from the pad row to the base door, DOOR_OFFSET above
			// PIZZERIA_ROW.
			if (finished < 15)
				deliver_paths[i].lineTo(PIZZERIA_COL * PATH_SCALE, (PIZZERIA_ROW - DOOR_OFFSET) * PATH_SCALE);
		}
	}

	/**
	 * Routes tutorial messages to the view in use. Outside the kitchen and map it returns false
	 * and shows nothing.
	 */
	public boolean checkMessage(int msg)
	{
		//Determine current view
		if (state == State.KITCHEN)
			return kitchen.checkMessage(msg);
		else if (state == State.MAP)
			return map.checkMessage(msg);
		else
			return false;
	}
	
	//Checks for events
	public void refresh(long time)
	{
		// refresh expects game times that do not decrease; each movement step is time -
		// refresh_time in milliseconds, and refresh_time is updated only at the end.
		int i, j, k;
		
		//Check if emergencies aren't processed in time
		for (i = 0; i < orders.size(); i++)
		{
			// Only the queue head is tested each pass. Message 142 or 143 depends on whether
			// ambulance 0 is still at base, state 2 or below, or already out.
			if (orders.peek().checkFailed(time))
			{
				//Emergency wasn't fulfilled, dequeue
				orders.poll();
				if (delivery_state[0] <= 2)
					checkMessage(142);
				else
					checkMessage(143);
			}
		}
		
		//Check how full the hospital is
		int pcount = 0, pspace = 0;
		// Counts occupied and total slots over all six rooms, then adds queued orders to the
		// occupied count. A spawn attempt follows only when free slots exceed a fifth of that
		// count, using integer division, and TICK_SIZE has passed since last_time.
		for (i = 0; i < capacity.length; i++)
		{
			for (j = 0; j < capacity[i]; j++)
			{
				if (patients[i][j] != null && !patients[i][j].isEmpty())
					pcount++;
					
				pspace++;
			}
		}
		
		//Add number of orders to patient count
		pcount += orders.size();
		
		//Check if we're able to add more patients
		if (pspace - pcount > pcount / 5 && time > last_time + C2MValues.TICK_SIZE)	//Add time constraint (currently 3 seconds)
		{
			//Add more patients (randomly) if the hospital isn't too full
			if ((Math.random() < (double)(pspace - pcount - pcount / 5) * C2MValues.PATIENT_GENERATION_PROBABILITY[level] / 100 / pspace || pcount == 0 || (level == 3 && shared_pref.getInt("orders", 0) == 0)) && level > 1 && (level != 2 || getCapacity(0) > 2 || getCapacity(2) > 2 || (getCapacity(1) > 0 && getMoney() < C2MValues.CAPACITY_UPGRADE_COST[0][2])) && (level != 3 || getOrders().size() == 0 && delivery_state[0] <= 2))
			{
				// The spawn chance is (free - count/5) * PATIENT_GENERATION_PROBABILITY / 100 /
				// total slots. For 10 slots, 5 taken and a table value of 50, that is 4 * 50 / 100
				// / 10 = 0.2. An empty hospital always spawns, level 1 never does, and levels 2
				// and 3 add tutorial gates. An emergency replaces the patient only at level 3 or
				// above, with no order queued and ambulance 0 at base, or as the forced first
				// order at level 3.
				if ((Math.random() < C2MValues.CHANCE_OF_EMERGENCY && getOrders().size() == 0 && (delivery_state[0] <= 2) && level >= 3) || (shared_pref.getInt("orders", 0) == 0 && level == 3))
					addOrder(time);
				else
					addPatient(false);
			}
			
			//Update last time
			last_time = time;
		}
			
		//Check if patients have been treated
		for (i = 0; i < capacity.length; i++)
		{
			//Start from first patient and move down the line
			if (patients[i][0] != null && !patients[i][0].isEmpty() && patients[i][0].getProgress(time) >= 1)
			{
				//Perform treatment and check if more are needed
				if (patients[i][0].cure())
				{
					//Remove room from first patient and slide others over
					patients[i][0].recycle();
					// Uses the same screen blend as addPatient and movePatient, written inline
					// with the terms reordered.
					patients[i][0] = Patient.getEmpty(this, 0.9238281f * (1 - (height / width - 4f / 3f) * 9f / 4) + 0.91175395f * (height / width - 4f / 3f) * 9f / 4 - 0.2233073f * width / height, width, height, i);
					// Each occupied slot after the cured one moves up by one. movePatient starts
					// treatment for whoever lands in slot 0.
					for (j = 1; j < patients[i].length; j++)
					{
						//Place next patient into slot
						if (patients[i][j] != null && !patients[i][j].isEmpty())
							movePatient(i, j - 1, i, j);
					}
					
					//Tutorial messages
					if (level == 1)
					{
						// Message 118 is tried only when message 117 does not show.
						if (state == State.KITCHEN)
						{
							if (!kitchen.checkMessage(117))
								kitchen.checkMessage(118);
						}
						else
						{
							if (!map.checkMessage(117))
								map.checkMessage(118);
						}
					}

					//Notify kitchen view
					if (state == State.KITCHEN)
						kitchen.notifyCured(i, time, true);
				}
				else
				{
					//Patient requires more treatment
					patients[i][0].finishProcedure(time);
					// More ailments remain, so the same patient restarts in the same room after
					// finishProcedure.
					patients[i][0].startProcedure(i);
					
					if (level == 1)
					{
						//Check if it's the first time we've continued treatment
						if (state == State.KITCHEN)
							kitchen.checkMessage(115);
						else
							map.checkMessage(115);
					}
					
					if (state == State.KITCHEN)
						kitchen.notifyCured(i, time, false);
				}
			}
				
			//Check if any waiting patients are about to have a heart attack
			for (j = 0; j < capacity[i]; j++)
			{
				// Stress above 1 removes a patient from any room, the waiting area included, with
				// a sound, a point penalty that subtractPoints floors, and message 139.
				if (patients[i][j] != null && !patients[i][j].isEmpty() && patients[i][j].getStress() > 1)
				{
					//Notify user of lost patient
					playSound(R.raw.patient_failed);
					
					//Subtract points
					subtractPoints(C2MValues.PATIENT_DIED_PENALTY);
					
					//Clear patient and slide others over				
					patients[i][j].recycle();
					patients[i][j] = Patient.getEmpty(this, 0.9238281f * (1 - (height / width - 4f / 3f) * 9f / 4) + 0.91175395f * (height / width - 4f / 3f) * 9f / 4 - 0.2233073f * width / height, width, height, i);
					// Later patients shift up as after a cure, and the loop goes on with j, which
					// now holds the patient that moved up.
					for (k = j + 1; k < patients[i].length; k++)
					{
						//Place next patient into slot
						if (patients[i][k] != null && !patients[i][k].isEmpty())
							movePatient(i, k - 1, i, k);
					}
					
					//Notify kitchen view
					if (state == State.KITCHEN)
						kitchen.notifyLeft(i);
					
					//Notify user
					checkMessage(139);
				}
			}
			
			//Flag the treated patient if the room is overstressed
			if (i < 5)
			{
				//Calculate stress for this room only
				boolean full = (getStress(i) >= 1);
				// Only the patient under treatment gets the overstressed flag, set from the whole
				// room's stress.
				if (patients[i][0] != null && !patients[i][0].isEmpty())
					patients[i][0].setOverstress(full);
			}
		}
		
		//Check if any deliveries need to be made
		for (i = 0; i < delivery_state.length; i++)
		{
			//Update last known position
			delivery_lastx[i] = delivery_x[i];
			// Saved before any move so getDeliverRot can compare this tick's motion.
			delivery_lasty[i] = delivery_y[i];
			
			//Add slot to unused delivery space
			if (delivery_items[i][1] == null && delivery_items[i][0] != null)
				delivery_items[i][1] = delivery_items[i][0];
				
			//Check if packages have been delivered
			for (j = 0; j < 2; j++)
			{
				// Expired orders are dropped according to state. At base (1 or 2) the ambulance
				// unloads down to one or zero orders. In flight (3 or 4) the other order is copied
				// over the expired one, or the ambulance turns back with state 5 when nothing
				// remains.
				if (delivery_items[i][j] != null && delivery_items[i][j].checkFailed(time))
				{
					//Adjust delivery queue
					switch (delivery_state[i])
					{
						case 1:
							//Clear when only one delivery is available
							delivery_items[i][j] = null;
							delivery_state[i] = 0;
							break;
						case 2:
							//Check if the two patients coincide
							if (delivery_items[i][0] == delivery_items[i][1])
							{
								//Reset trip
								delivery_items[i][1] = delivery_items[i][0] = null;
								delivery_state[i] = 0;
								break;
							}
							
							//Reassign patients
							if (j == 0)
								delivery_items[i][0] = delivery_items[i][1];
								
							// After a copy, or when slot 0 expired, both slots hold the one
							// remaining order, so the ambulance waits in state 1.
							delivery_items[i][1] = delivery_items[i][0];
							delivery_state[i] = 1;
							
							break;
						case 3:
							//Check if the two patients coincide
							if (delivery_items[i][0] == delivery_items[i][1])
							{
								// The only order expired in flight, so the ambulance goes home
								// without delivering.
								delivery_state[i] = 5;
								break;
							}
							
							//Reassign patients
							delivery_items[i][j] = delivery_items[i][1 - j];
							
							break;
						case 4:
							//Remove 2nd order from delivery queue
							delivery_items[i][1] = delivery_items[i][0];
							delivery_state[i] = 5;
							
							break;
						default:
							break;
					}
				}
			}
			
			// Each tick advances along at most one leg, clamped with min and max so it stops at
			// the leg's end and drops any leftover step. y counts as on a row when (y + 1.000001)
			// % 1 < 0.00001, and x as on a street when (x + 0.500001) % 1 < 0.00001. The branches
			// run in leg order, matching setPath's numbers 0 to 4.
			if (delivery_state[i] == 3)
			{
				//Account for deliveries
				if (delivery_x[i] == PIZZERIA_COL && delivery_y[i] < PIZZERIA_ROW && delivery_y[i] > PIZZERIA_ROW - 1)
				{
					//In landing pad
					delivery_y[i] = Math.min(PIZZERIA_ROW, delivery_y[i] + delivery_vspeed[delivery_upgrade] * (time - refresh_time));
					
					//Update path
					setPath(i, 0);
				}
				else if (delivery_y[i] != delivery_items[i][0].getRow() && (delivery_y[i] + 1.000001f) % 1 < 0.00001f && delivery_x[i] != delivery_items[i][0].getColumn() + 0.5f && delivery_x[i] != delivery_items[i][0].getColumn() - 0.5f)
				{
					//In the correct column
					if (delivery_x[i] + 0.49999f > delivery_items[i][0].getColumn())
					{
						//Move to the right
						if (delivery_x[i] - 0.5f < delivery_items[i][0].getColumn())
							delivery_x[i] = Math.min(delivery_items[i][0].getColumn() + 0.5f, delivery_x[i] + delivery_hspeed[delivery_upgrade] * (time - refresh_time));
						else
							delivery_x[i] = Math.max(delivery_items[i][0].getColumn() + 0.5f, delivery_x[i] - delivery_hspeed[delivery_upgrade] * (time - refresh_time));
					}
					else
						delivery_x[i] = Math.min(delivery_items[i][0].getColumn() - 0.5f, delivery_x[i] + delivery_hspeed[delivery_upgrade] * (time - refresh_time));
					
					//Update path
					setPath(i, 1);
				}
				else if (delivery_y[i] != delivery_items[i][0].getRow() && (delivery_x[i] + 0.500001f) % 1 < 0.00001f)
				{
					//In the correct row
					if (delivery_y[i] < delivery_items[i][0].getRow())
						delivery_y[i] = Math.min(delivery_items[i][0].getRow(), delivery_y[i] + delivery_vspeed[delivery_upgrade] * (time - refresh_time));
					else
						delivery_y[i] = Math.max(delivery_items[i][0].getRow(), delivery_y[i] - delivery_vspeed[delivery_upgrade] * (time - refresh_time));
						
					//Update path
					setPath(i, 2);
				}
				else if ((delivery_y[i] + 1.000001f) % 1 < 0.00001f && delivery_x[i] != delivery_items[i][0].getColumn())
				{
					//Move horizontally to the correct column
					if (delivery_x[i] < delivery_items[i][0].getColumn())
						delivery_x[i] = Math.min(delivery_items[i][0].getColumn(), delivery_x[i] + delivery_hspeed[delivery_upgrade] * (time - refresh_time));
					else
						delivery_x[i] = Math.max(delivery_items[i][0].getColumn(), delivery_x[i] - delivery_hspeed[delivery_upgrade] * (time - refresh_time));
						
					//Update path
					setPath(i, 3);
				}
				else if ((delivery_y[i] + 1.000001f + DOOR_OFFSET) % 1 >= 0.00001f)
				{
					//Deliver to building here
					delivery_y[i] = Math.max(delivery_items[i][0].getRow() - DOOR_OFFSET, delivery_y[i] - delivery_vspeed[delivery_upgrade] * (time - refresh_time));
					
					//Update path
					setPath(i, 4);
				}
				else if (delivery_items[i][1] != delivery_items[i][0])
				{
					//Deploy first patient
					delivery_items[i][0].deliver();
					// This branch means y is at the door: row 4 with y 3.7 gives (3.7 + 1.000001 +
					// 0.3) % 1, about 0.000001, under the tolerance. The delivered order leaves
					// the queue, and state 4 heads for the second order starting from this door.
					getOrders().remove(delivery_items[i][0]);
					delivery_state[i] = 4;
					
					//Update path
					setPath(i, 5);
				}
				else
				{
					//Deploy patient
					delivery_items[i][0].deliver();
					getOrders().remove(delivery_items[i][0]);
					// With a single order the second leg set is skipped, so the path resumes at
					// leg 10 for the trip home.
					delivery_state[i] = 5;
					
					//Update path
					setPath(i, 10);
				}
			}
			else if (delivery_state[i] == 4)		//Go to 2nd location
			{
				//Same actions as state 3
				//Return to correct row
				if (delivery_x[i] == delivery_items[i][0].getColumn() && delivery_y[i] < delivery_items[i][0].getRow() && delivery_y[i] > delivery_items[i][0].getRow() - 1)
				{
					//In landing pad
					delivery_y[i] = Math.min(delivery_items[i][0].getRow(), delivery_y[i] + delivery_vspeed[delivery_upgrade] * (time - refresh_time));
					
					//Update path
					setPath(i, 5);
				}
				else if (delivery_y[i] != delivery_items[i][1].getRow() && (delivery_y[i] + 1.000001f) % 1 < 0.00001f && delivery_x[i] != delivery_items[i][1].getColumn() + 0.5f && delivery_x[i] != delivery_items[i][1].getColumn() - 0.5f)
				{
					//In the correct column
					if (delivery_x[i] + 0.49999f > delivery_items[i][1].getColumn())
					{
						//Move to the right
						if (delivery_x[i] - 0.5f < delivery_items[i][1].getColumn())
							delivery_x[i] = Math.min(delivery_items[i][1].getColumn() + 0.5f, delivery_x[i] + delivery_hspeed[delivery_upgrade] * (time - refresh_time));
						else
							delivery_x[i] = Math.max(delivery_items[i][1].getColumn() + 0.5f, delivery_x[i] - delivery_hspeed[delivery_upgrade] * (time - refresh_time));
					}
					else
						delivery_x[i] = Math.min(delivery_items[i][1].getColumn() - 0.5f, delivery_x[i] + delivery_hspeed[delivery_upgrade] * (time - refresh_time));
						
					//Update path
					setPath(i, 6);
				}
				else if (delivery_y[i] != delivery_items[i][1].getRow() && (delivery_x[i] + 0.500001f) % 1 < 0.00001f)
				{
					//In the correct row
					if (delivery_y[i] < delivery_items[i][1].getRow())
						delivery_y[i] = Math.min(delivery_items[i][1].getRow(), delivery_y[i] + delivery_vspeed[delivery_upgrade] * (time - refresh_time));
					else
						delivery_y[i] = Math.max(delivery_items[i][1].getRow(), delivery_y[i] - delivery_vspeed[delivery_upgrade] * (time - refresh_time));
					
					//Update path
					setPath(i, 7);
				}
				else if ((delivery_y[i] + 1.000001f) % 1 < 0.00001f && delivery_x[i] != delivery_items[i][1].getColumn())
				{
					//Move horizontally to the correct column
					if (delivery_x[i] < delivery_items[i][1].getColumn())
						delivery_x[i] = Math.min(delivery_items[i][1].getColumn(), delivery_x[i] + delivery_hspeed[delivery_upgrade] * (time - refresh_time));
					else
						delivery_x[i] = Math.max(delivery_items[i][1].getColumn(), delivery_x[i] - delivery_hspeed[delivery_upgrade] * (time - refresh_time));
						
					//Update path
					setPath(i, 8);
				}
				else if ((delivery_y[i] + 1.000001f + DOOR_OFFSET) % 1 >= 0.00001f)
				{
					//Deliver to building here
					delivery_y[i] = Math.max(delivery_items[i][1].getRow() - DOOR_OFFSET, delivery_y[i] - delivery_vspeed[delivery_upgrade] * (time - refresh_time));
					
					//Update path
					setPath(i, 9);
				}
				else
				{
					//Deploy patient
					delivery_items[i][1].deliver();
					// State 4 repeats the same leg tests with slot 0's building as its start and
					// slot 1 as its target.
					getOrders().remove(delivery_items[i][1]);
					delivery_state[i] = 5;
					
					//Update path
					setPath(i, 10);
				}
			}
			else if (delivery_state[i] == 5)
			{
				//Same actions as state 3
				//Return to correct row
				if (delivery_x[i] == delivery_items[i][1].getColumn() && delivery_y[i] < delivery_items[i][1].getRow() && delivery_y[i] > delivery_items[i][1].getRow() - 1)
				{
					//In landing pad
					delivery_y[i] = Math.min(delivery_items[i][1].getRow(), delivery_y[i] + delivery_vspeed[delivery_upgrade] * (time - refresh_time));
					
					//Update path
					setPath(i, 10);
				}
				else if (delivery_y[i] != PIZZERIA_ROW && (delivery_y[i] + 1.000001f) % 1 < 0.00001f && delivery_x[i] != PIZZERIA_COL + 0.5f && delivery_x[i] != PIZZERIA_COL - 0.5f)
				{
					//In the correct column
					if (delivery_x[i] + 0.49999f > PIZZERIA_COL)
					{
						//Move to the right
						if (delivery_x[i] - 0.5f < PIZZERIA_COL)
							delivery_x[i] = Math.min(PIZZERIA_COL + 0.5f, delivery_x[i] + delivery_hspeed[delivery_upgrade] * (time - refresh_time));
						else
							delivery_x[i] = Math.max(PIZZERIA_COL + 0.5f, delivery_x[i] - delivery_hspeed[delivery_upgrade] * (time - refresh_time));
					}
					else
						delivery_x[i] = Math.min(PIZZERIA_COL - 0.5f, delivery_x[i] + delivery_hspeed[delivery_upgrade] * (time - refresh_time));
					
					//Update path
					setPath(i, 11);
				}
				else if (delivery_y[i] != PIZZERIA_ROW && (delivery_x[i] + 0.500001f) % 1 < 0.00001f)
				{
					//In the correct row
					if (delivery_y[i] < PIZZERIA_ROW)
						delivery_y[i] = Math.min(PIZZERIA_ROW, delivery_y[i] + delivery_vspeed[delivery_upgrade] * (time - refresh_time));
					else
						delivery_y[i] = Math.max(PIZZERIA_ROW, delivery_y[i] - delivery_vspeed[delivery_upgrade] * (time - refresh_time));
					
					//Update path
					setPath(i, 12);
				}
				else if ((delivery_y[i] + 1.000001f) % 1 < 0.00001f && delivery_x[i] != PIZZERIA_COL)
				{
					//Move horizontally to the correct column
					if (delivery_x[i] < PIZZERIA_COL)
						delivery_x[i] = Math.min(PIZZERIA_COL, delivery_x[i] + delivery_hspeed[delivery_upgrade] * (time - refresh_time));
					else
						delivery_x[i] = Math.max(PIZZERIA_COL, delivery_x[i] - delivery_hspeed[delivery_upgrade] * (time - refresh_time));
						
					//Update path
					setPath(i, 13);
				}
				else if ((delivery_y[i] + 1.000001f + DOOR_OFFSET) % 1 >= 0.00001f)
				{
					//Deliver to building here
					delivery_y[i] = Math.max(PIZZERIA_ROW - DOOR_OFFSET, delivery_y[i] - delivery_vspeed[delivery_upgrade] * (time - refresh_time));
					
					//Update path
					setPath(i, 14);
				}
				else
				{
					//Add new patient?
					addPatient(true);
					// State 5 uses base coordinates as its target. On arrival one emergency
					// patient enters the waiting area; addPatient's result is not checked, so the
					// ambulance resets even when no slot was free.
					checkMessage(141);
					
					//Reset delivery
					delivery_state[i] = 0;
					// Clearing both slots and returning to 0 lets addToDelivery load this
					// ambulance again.
					delivery_items[i][1] = delivery_items[i][0] = null;
					
					//Update path
					setPath(i, 15);
				}
			}
			else if (delivery_state[i] != -1)
			{
				//Decide where delivery boy exists right now
				setPath(i, 15);
			}
		}
		
		// Set last, so every movement in this pass used the same elapsed step.
		refresh_time = time;
	}
	
	public KitchenView getKitchen()
	{
		return kitchen;
	}
	
	public SVGFont getBrady()
	{
		return brady;
	}
	
	public SVGFont getCartoon()
	{
		return cartoon;
	}
	
	public SVGFont getKomika()
	{
		return komika;
	}
	
	public SharedPreferences.Editor getPrefEditor()
	{
		return pref_editor;
	}
	
	public SharedPreferences getSharedPref()
	{
		return shared_pref;
	}
	
	/**
	 * Same value as getCapacity.
	 */
	public int getAppSlots(int appliance)
	{
		return getCapacity(appliance);
	}
	
	public int getAppUpgrade(int appliance)
	{
		return appupgrades[appliance];
	}
	
	public void togglePause()
	{
		if (paused)
			resume();
		else
			pause();
	}
	
	public boolean isPaused()
	{
		return paused;
	}
	
	/**
	 * Freezes the clock and stores the elapsed game time. Repeated calls are ignored, so the first
	 * pause time stands.
	 */
	public void pause()
	{
		if (!paused)
		{
			//Record pause time
			pause_time = System.currentTimeMillis();
			pref_editor.putLong("elapsed", pause_time - start_time);
			pref_editor.commit();
			paused = true;
		}
	}
	
	/**
	 * Shifts the start forward by the paused span. Start 1000, paused at 5000, resumed at 8000:
	 * start becomes 4000, so at 9000 getTime reads 5000.
	 */
	public void resume()
	{
		if (paused)
		{
			//Increase start time
			start_time += System.currentTimeMillis() - pause_time;
			paused = false;
		}
	}
	
	public MenuMusic getMusic()
	{
		return music;
	}
	
	public Queue<AnimatedOrder> getOrders()
	{
		return orders;
	}
	
	/**
	 * While paused, this returns the frozen value from pause_time.
	 */
	public long getTime()
	{
		return (paused ? pause_time - start_time : System.currentTimeMillis() - start_time);
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}

	/**
	 * The splash, sound and exiting states ignore back. In the menu, back exits when
	 * MenuView.onBack returns false. In the kitchen or map, back returns to the menu with the
	 * clock paused when the view's goBack returns false.
	 */
	@Override
	public void onBackPressed()
	{
		//Move to menu view?
		int i, j;
		switch(state)
		{
			case OPENING:
				break;
			case SPLASH_1:
				break;
			case SPLASH_2:
				break;
			case SOUND:
				//Do nothing
				break;
			case MENU:
				//Check if going back is allowed
				if (menu == null)
				{
					//Exit
					setContentView(R.layout.activity_main);
					music.kill();
					System.gc();
					finish();
					state = State.EXITING;
				}
				else if (!menu.onBack())
				{
					//Exit
					setContentView(R.layout.activity_main);
					// Full exit: menu, patient and order bitmaps, fonts, paths and the heart image
					// are released before finish.
					menu.destroy();
					
					//Destroy bmps
					Patient.recycleAll();
					for (AnimatedOrder o : orders)
						o.recycle();
					
					brady = null;
					cartoon = null;
					komika = null;
					for (i = 0; i < deliver_paths.length; i++)
					{
						deliver_paths[i].reset();
						deliver_paths[i] = null;
					}
					
					heart.recycle();
					for (i = 0; i < patients.length; i++)
					{
						for (j = 0; j < patients[i].length; j++)
						{
							// Slots whose bitmaps recycleAll already released are skipped.
							if (patients[i][j] != null && !patients[i][j].getBMP().isRecycled())
								patients[i][j].recycle();
						}
					}

					menu = null;
					music.kill();
					System.gc();
					finish();
					state = State.EXITING;
				}
				
				break;
			case KITCHEN:
				if (!kitchen.goBack())
				{
					openMainMenu();
					pause();
				}
				
				break;
			case MAP:
				if (!map.goBack())
				{
					openMainMenu();
					pause();
				}
				
				break;
			case EXITING:
				//Do nothing
				break;
		}
	}
	
	public void openMap()
	{
		// The plain layout is shown first so the old view is detached before it is destroyed.
		setContentView(R.layout.activity_main);
		switch (state)
		{
			case MENU:
				break;
			case KITCHEN:
				if (kitchen != null)
				{
					kitchen.destroy();
					kitchen = null;
				}
				
				break;
			case MAP:
				break;
		}
		
		System.gc();
		map = new MapView(this);
		setContentView(map);
		state = State.MAP;
	}
	
	/**
	 * Creates the kitchen view but does not show it; content and state switch only in
	 * onKitchenLoaded. From the menu it also starts the main loop music and resumes the clock.
	 */
	public void openKitchen()
	{
		switch (state)
		{
			case MENU:
				if (menu != null)
				{
					menu.destroy();
					menu = null;
				}
				
				music.playMusic(R.raw.mainloop);
				resume();
				break;
			case KITCHEN:
				if (kitchen != null)
				{
					kitchen.destroy();
					kitchen = null;
				}
				
				break;
			case MAP:
				if (map != null)
				{
					map.destroy();
					map = null;
				}
				
				break;
		}
		
		System.gc();
		kitchen = new KitchenView(this);
	}
	
	public void onKitchenLoaded()
	{
		setContentView(kitchen);
		state = State.KITCHEN;
	}
	
	/**
	 * Tears down the kitchen or map view, pauses the clock, switches to menu music and recycles
	 * patient bitmaps before building a new menu. A menu left from a previous visit is not
	 * destroyed here.
	 */
	public void openMainMenu()
	{
		setContentView(R.layout.activity_main);
		switch (state)
		{
			case MENU:
				break;
			case KITCHEN:
				if (kitchen != null)
				{
					kitchen.destroy();
					kitchen = null;
				}
				
				//Resume background music
				pause();
				music.playMusic(R.raw.pizza_openingscreen_music_android);
				break;
			case MAP:
				if (map != null)
				{
					map.destroy();
					map = null;
				}
				
				//Resume background music
				pause();
				music.playMusic(R.raw.pizza_openingscreen_music_android);
				break;
		}
		
		if (state == State.KITCHEN || state == State.MAP)
		{
			for (int i = 0; i < patients.length; i++)
			{
				for (int j = 0; j < patients[i].length; j++)
				{
					if (patients[i][j] != null && !patients[i][j].isEmpty())
						patients[i][j].recycle();
				}
			}
		}
	
		System.gc();
		// Only the first menu after the sound check, reached from OPENING, gets true.
		menu = new MenuView(this, state == State.OPENING);
		setContentView(menu);
		state = State.MENU;
	}
	
	/**
	 * music is created in onSoundComplete, so sound calls before it would reach a null reference.
	 */
	public void playSound(int sound)
	{
		music.playEffect(sound);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		return true;
	}
	
	/**
	 * Set by onPause; unlockMusic reads it to decide whether to restart music.
	 */
	private boolean screen_locked = false;

	/**
	 * Restarts music only after onPause stopped it, then clears the flag, so calling it again has
	 * no effect.
	 */
	public void unlockMusic()
	{
		//Resume music only if locked
		if (screen_locked && music != null)
			music.startMusic();
			
		screen_locked = false;
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	/**
	 * Leaving the activity freezes the game clock and stops music. onResume restarts neither; the
	 * clock waits for resume and music for unlockMusic.
	 */
	@Override
	protected void onPause()
	{
		//Stop and release things here
		pause();
		
		if (music != null)
			music.stopMusic();
		
		screen_locked = true;
		super.onPause();
	}
}
