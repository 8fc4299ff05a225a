/*
 * Models a hospital patient, plus the empty seat placeholders drawn in each room's slots. create
 * reserves an unused portrait number in a shared table and builds a patient. The constructor then
 * draws a random list of ailments, each tied to a room, and sets a stress window from start_time
 * to end_time. Procedures run through startProcedure, getProgress, cure and stopProcedure or
 * finishProcedure, while boosters and overstress stretch or shift those time windows.
 * renderInPlace records the room and place, draw shows the portrait, slot background, stress bar
 * and ailment icon with progress, and drawTime adds a heart burst after a cure.
 */
package com.calnozo.hospital.animated;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;

import com.calnozo.hospital.activities.MainActivity;
import com.calnozo.hospital.c2m.C2MValues;
import com.calnozo.hospital.main.R;
import com.calnozo.hospital.views.MenuView;

/**
 * A patient waiting for or undergoing procedures
 */
public class Patient extends AnimatedElement {
    private MainActivity activity;
    /**
     * happy, pain and angry hold drawable resource ids; draw switches bmp between them as the
     * stress state changes.
     */
    private int happy;
    private int pain;
    private int angry;
    private Bitmap picon;
    /**
     * procedure_start stays 0 until a first procedure starts, which lets getProgress tell "never
     * started" from "stopped or finished".
     */
    private long procedure_start = 0;
    private long procedure_end = 0;
    /**
     * getStress returns how far the current time is through the span from start_time to end_time;
     * cures and calmDown shift both ends together.
     */
    private long start_time;
    private long end_time;
    /**
     * Starts far in the past so drawTime shows no heart burst before a first cure.
     */
    private long cure_time = -10000;
    /**
     * Each ailment is encoded as room * 5 + item index, so ailment / 5 gives its room; cured runs
     * parallel to it by index.
     */
    private int[] ailments;
    private boolean[] cured;
    private boolean isempty = false;
    /**
     * Index into ailments of the running procedure, or -1 when none runs.
     */
    private int procedure = -1;
    private int draw_room = 0;
    private int draw_place = 0;
    /**
     * Ailment index that picon was decoded for, so the icon is decoded again only when that index
     * changes.
     */
    private int set_ailment = -1;
    private boolean overstressed = false;
    private boolean speedup = false;
    private long speeduptime;
    /**
     * Stress state (0, 1 or 2) whose portrait is currently loaded in bmp.
     */
    private int state;
    private int pid;
    /**
     * Shared by all patients: marks which of the 30 portrait numbers belong to living patients, so
     * create never reuses one.
     */
    private static boolean[] active = new boolean[30];
    private Bitmap heart;
    /**
     * One cached empty placeholder per room index 0 to 5, built on demand by getEmpty and shared
     * by every caller.
     */
    private static Patient[] saved_empty = new Patient[6];
    private Bitmap eroom_base;
    /**
     * Room whose slot background is loaded in eroom_base; -1 means none is loaded yet.
     */
    private int eroom = -1;
    /**
     * Placeholder constructor: ailments and cured stay null, so getAilmentForRoom, isCured and
     * cure need a real patient.
     */
    private Patient(MainActivity context, int empty, float dest_x, float dest_y, float _parent_width, float _parent_height) {
        super(context, empty, dest_x, dest_y, _parent_width, _parent_height);
        activity = context;
        isempty = true;
    }
    /**
     * Create a Patient
     * @param context the app context
     * @param _happy the happy portrait
     * @param _pain the pain portrait
     * @param _angry the angry portrait
     * @param _portrait the number associated with this character
     * @param dest_x the resulting x
     * @param dest_y the resulting y
     * @param _parent_width the parent width
     * @param _parent_height the parent height
     * @param _heart the heart bmp for curing
     * @param isemergency whether this is an emergency patient
     */
    private Patient(MainActivity context, int _happy, int _pain, int _angry, int _portrait, float dest_x, float dest_y, float _parent_width, float _parent_height, Bitmap _heart, boolean isemergency) {
        super(context, _happy, dest_x, dest_y, _parent_width, _parent_height);
        activity = context;
        happy = _happy;
        pain = _pain;
        angry = _angry;
        pid = _portrait;
        heart = _heart;
        start_time = activity.getTime();
        // Count is MIN plus a random 0 to MAX−MIN; with MIN 2 and MAX 4, (int)(random * 3) gives 0
        // to 2, so 2 to 4 ailments.
        ailments = new int[C2MValues.MIN_PROCEDURES_PER_LEVEL[activity.getLevel()] + (int)(Math.random() * (C2MValues.MAX_PROCEDURES_PER_LEVEL[activity.getLevel()] - C2MValues.MIN_PROCEDURES_PER_LEVEL[activity.getLevel()]+1))];
        cured = new boolean[ailments.length];
        for (int i = 0; i < ailments.length; i++) {
            int lroom;
            while (true) {
                if (i == 0)
                    lroom = -1;
                else
                    lroom = ailments[i-1]/5;
                // Count down through the available items of all open rooms, skipping the previous ailment's room
                int ctr = (int)(Math.random() * 50.0)+1;
                // Each sweep lowers ctr once per item of every room with capacity above zero, and
                // sweeps repeat until ctr hits zero. With 12 open items, a draw of 30 lands on the
                // 6th item of the third sweep.
                find_appliance: while (ctr > 0) {
                    for (int j = 0; j < 5; j++) {
                        for (int k = 0; k < C2MValues.ITEMS_PER_LEVEL[activity.getLevel()][j]; k++) {
                            if (activity.getCapacity(j) > 0 && (--ctr) == 0) {
                                // Landing in the previous ailment's room adds 1 to 25 more steps,
                                // so two consecutive ailments never share a room.
                                if (j == lroom) {
                                    Log.d("dtw","err="+j+" "+k+" "+lroom);
                                    ctr+=(int)(Math.random() * 25)+1;
                                } else {
                                    ailments[i] = j * 5 + k;
                                    Log.d("dtw","ail="+ailments[i]);
                                    break find_appliance;
                                }
                            }
                        }
                    }
                }
                // A repeated ailment discards the pick and reruns the whole draw for this index.
                boolean conditions_contained = false;
                for (int j = 0; j < i; j++) {
                    if (ailments[j] == ailments[i])
                        conditions_contained = true;
                }
                if (!conditions_contained) {
                    cured[i] = false;
                    break;
                }
            }
        }
        // Level 1 replaces the random list with fixed ailments: 1 (room 0, item 1) when the
        // lobby's first slot holds a placeholder, otherwise 0 and 11 (room 0 item 0, then room 2
        // item 1).
        if (activity.getLevel() == 1) {
            if (activity.getPatients(5)[0].isEmpty()) {
                ailments = new int[]{1};
                cured = new boolean[1];
            } else {
                ailments = new int[]{0, 11};
                cured = new boolean[2];
            }
        }
        // The window is the base TTL plus a per-procedure TTL for each ailment, in seconds scaled
        // by 1000. With 2 ailments, PER 20 and BASE 60, end_time is start_time + 100000.
        end_time = start_time + ailments.length * C2MValues.PER_PROCEDURE_TTL[activity.getLevel()] * 1000;
        if (isemergency) {
            // An emergency keeps the same total span but starts partly used up. With BASE 60 and
            // EMERGENCY 30, start_time moves back 30000 and stress begins at 0.3.
            start_time -= (C2MValues.BASE_TTL[activity.getLevel()] - C2MValues.EMERGENCY_BASE_TTL[activity.getLevel()]) * 1000;
            end_time += C2MValues.EMERGENCY_BASE_TTL[activity.getLevel()] * 1000;
        } else {
            end_time += C2MValues.BASE_TTL[activity.getLevel()] * 1000;
        }
        state = 0;
    }
    /**
     * Recycle this patient
     */
    @Override
    public void recycle() {
        // Only a real patient frees its portrait number. Placeholders have no pid of their own.
        super.recycle();
        if (!isempty)
            active[pid] = false;
        // Frees the bitmaps this patient decoded in draw.
        if (picon != null)
            picon.recycle();
        if (eroom_base != null)
            eroom_base.recycle();
    }
    /**
     * Recycle all patients
     */
    public static void recycleAll() {
        // Recycles and drops every cached placeholder, so the next getEmpty builds fresh ones.
        for (int i = 0; i < saved_empty.length; i++) {
            if (saved_empty[i] != null)
                saved_empty[i].recycle();
            saved_empty[i] = null;
        }
    }
    /**
     * Create a patient
     * @param context the app context
     * @param ypos the y position
     * @param pwidth the parent width
     * @param pheight the parent height
     * @param _heart the heart bmp for curing
     * @param isemergency whether this is an emergency patient
     * @return the patient generated
     */
    public static Patient create(MainActivity context, float ypos, float pwidth, float pheight, Bitmap _heart, boolean isemergency) {
        int portrait;
        // Below 5 points only portraits 15 to 29 are drawn; otherwise any of 0 to 29. Draws repeat
        // until a free number turns up.
        do {
            if (context.getPoints() < 5)
                portrait = (int)(Math.random() * 15.0) + 15;
            else
                portrait = (int)(Math.random() * 30.0);
        } while (active[portrait]);
        active[portrait] = true;
        String pname;
        // 0 to 14 map to female1 to female15, and 15 to 29 map to male1 to male15 (portrait 15
        // gives male1).
        if (portrait < 15)
            pname = "female" + (portrait+1);
        else
            pname = "male" + (portrait-14);
        context.playSound(R.raw.new_patient);
        // Portrait ids are looked up by name at runtime; getIdentifier returns 0 when no drawable
        // has that name.
        return new Patient(context,
            context.getResources().getIdentifier(pname + "_happy",
                                                 "drawable",
                                                 context.getPackageName()),
            context.getResources().getIdentifier(pname + "_pain",
                                                 "drawable",
                                                 context.getPackageName()),
            context.getResources().getIdentifier(pname + "_angry",
                                                 "drawable",
                                                 context.getPackageName()),
            portrait,
            0.1f, ypos, pwidth, pheight, _heart, isemergency);
    }
    /**
     * Get empty patient
     * @param context the app context
     * @param ypos the y position
     * @param pwidth the parent width
     * @param pheight the parent height
     * @param index the room
     * @return the empty patient generated
     */
    public static Patient getEmpty(MainActivity context, float ypos, float pwidth, float pheight, int index) {
        // ypos, pwidth and pheight matter only on the first call for a room; later calls return
        // the cached placeholder unchanged.
        if (saved_empty[index] == null) {
            switch (index) {
            case 0:
                saved_empty[index] = new Patient(context,
                                                    R.drawable.slotchair_generalroom,
                                                    0.1f, ypos, pwidth, pheight);
                break;
            case 1:
                saved_empty[index] = new Patient(context,
                                                    R.drawable.slotchair_xrayroom,
                                                    0.1f, ypos, pwidth, pheight);
                break;
            case 2:
                saved_empty[index] = new Patient(context,
                                                    R.drawable.slotchair_pharmacy,
                                                    0.1f, ypos, pwidth, pheight);
                break;
            case 3:
                saved_empty[index] = new Patient(context,
                                                    R.drawable.slotchair_operatingroom,
                                                    0.1f, ypos, pwidth, pheight);
                break;
            case 4:
                saved_empty[index] = new Patient(context,
                                                    R.drawable.slotchair_cafeteria,
                                                    0.1f, ypos, pwidth, pheight);
                break;
            case 5:
                saved_empty[index] = new Patient(context,
                                                    R.drawable.slotchair_lobby,
                                                    0.1f, ypos, pwidth, pheight);
                break;
            }
        }
        return saved_empty[index];
    }
    /**
     * Start a procedure
     * @param room the room that the item is in
     */
    public void startProcedure(int room) {
        // Runs the first uncured ailment for this room; if none is left, procedure becomes -1 and
        // the old timing stays.
        procedure = getAilmentForRoom(room);
        overstressed = false;
        if (procedure != -1) {
            procedure_start = activity.getTime();
            // An active speedup halves the room's procedure time.
            if (speedup)
                procedure_end = procedure_start + activity.getProcedureTime(room) / 2;
            else
                procedure_end = procedure_start + activity.getProcedureTime(room);
        }
    }
    /**
     * Stop procedure if moved prematurely
     */
    public void stopProcedure() {
        procedure = -1;
    }
    /**
     * Finish the current procedure
     * @param time the time of cure
     */
    public void finishProcedure(long time) {
        procedure = -1;
        cure_time = time;
    }
    /**
     * Get procedure progress
     * @param time the current time (must be the same time used to render the character if animated)
     * @return the progress (< 0 if no procedure is running)
     */
    public float getProgress(long time) {
        // Ends the speedup once BOOSTER_SPEEDUP_DURATION has passed since speedUp(true, time), so
        // polling progress also expires it.
        if (speedup && time - speeduptime > C2MValues.BOOSTER_SPEEDUP_DURATION)
            speedUp(false, 0);
        // -1 means no procedure has ever started; -2 means one ran and was stopped or finished.
        if (procedure == -1)
            if (procedure_start == 0)
                return -1.0f;
            else
                return -2.0f;
        // Fraction of the procedure elapsed; it is not clamped, so it passes 1 when time passes
        // procedure_end.
        return (float)(time - procedure_start) / (float)(procedure_end - procedure_start);
    }
    /**
     * Set overstress
     */
    public void setOverstress(boolean stressed) {
        // Doubles both the elapsed and remaining parts around now, so progress is unchanged but
        // advances at half speed. Start 0, end 10, now 4 becomes start -4, end 16, progress still
        // 0.4.
        if (stressed && !overstressed) {
            overstressed = true;
            procedure_start -= (activity.getTime() - procedure_start) * 1.0f;
            procedure_end += (procedure_end - activity.getTime()) * 1.0f;
        } else if (!stressed && overstressed) {
            // Halves the elapsed and remaining parts again. Start -4, end 16, now 8 becomes start
            // 2, end 12, progress stays 0.6.
            overstressed = false;
            procedure_start -= (activity.getTime() - procedure_start) * -0.5f;
            procedure_end += (procedure_end - activity.getTime()) * -0.5f;
        }
    }
    /**
     * Get stress information
     */
    public float getStress() {
        // 0 at start_time and 1 at end_time; it can go negative or above 1 outside the window.
        return (float)(activity.getTime() - start_time) / (float)(end_time - start_time);
    }
    /**
     * Get array of conditions
     * @return array of conditions
     */
    public int[] getAilments() {
        return ailments;
    }
    /**
     * Get the ailment for a room
     * @param room the room to check against
     * @return the index of the ailment (-1 if not found)
     */
    public int getAilmentForRoom(int room) {
        // Returns the first uncured ailment whose encoded room (ailment / 5) matches.
        for (int i = 0; i < ailments.length; i++)
            if (!cured[i] && ailments[i]/5 == room)
                return i;
        return -1;
    }
    /**
     * Access whether an ailment was cured
     * @param index the index in the ailments list
     * @return True if cured
     */
    public boolean isCured(int index) {
        return cured[index];
    }

    /**
     * Speed up procedure
     * @param up whether to speed up
     * @param time speed up time
     */
    public void speedUp(boolean up, long time) {
        speeduptime = time;
        // Mirrors setOverstress in reverse: turning on halves elapsed and remaining time (double
        // speed), turning off doubles them. speeduptime is stored even when the state does not
        // change.
        if (up && !speedup) {
            speedup = true;
            procedure_start -= (activity.getTime() - procedure_start) * -0.5f;
            procedure_end += (procedure_end - activity.getTime()) * -0.5f;
        } else if (!up && speedup) {
            speedup = false;
            procedure_start -= (activity.getTime() - procedure_start) * 1.0f;
            procedure_end += (procedure_end - activity.getTime()) * 1.0f;
        }
    }

    /**
     * Calm down patient
     */
    public void calmDown() {
        // Moves the window later to lower stress, but never puts start_time after now. At now 100,
        // start 90, end 190 and reduction 30, the window becomes 120 to 220, then is clamped to
        // 100 to 200, so stress is 0.
        end_time  += C2MValues.BOOSTER_STRESS_REDUCTION;
        start_time += C2MValues.BOOSTER_STRESS_REDUCTION;
        if (start_time > activity.getTime()) {
            end_time -= (start_time - activity.getTime());
            start_time = activity.getTime();
        }
    }

    /**
     * Cure one ailment
     * @return True if all procedures cured
     */
    public boolean cure() {
        // Reads the current procedure index, so it must run before stopProcedure or
        // finishProcedure set it to -1. An already cured ailment returns false and changes
        // nothing.
        if (!cured[procedure]) {
            // Same shift-and-clamp as calmDown, using the procedure bonus.
            start_time += C2MValues.PROCEDURE_DONE_TIME_BONUS;
            end_time += C2MValues.PROCEDURE_DONE_TIME_BONUS;
            if (start_time > activity.getTime()) {
                long tdiff = start_time - activity.getTime();
                start_time -= tdiff;
                end_time -= tdiff;
            }
            // Marks the current ailment cured in the same pass that checks whether any ailment
            // remains.
            boolean alldone = true;
            for (int i = 0; i < ailments.length; i++) {
                if (i == procedure)
                    cured[i] = true;
                if (!cured[i])
                    alldone = false;
            }
            if (alldone) {
                // Frees the portrait number for reuse and plays a female or male sound by pid,
                // matching the naming in create.
                active[pid] = false;
                if (pid < 15)
                    if (Math.random() > 0.5)
                        activity.playSound(R.raw.female_patient_complete1);
                    else
                        activity.playSound(R.raw.female_patient_complete2);
                else
                if (Math.random() > 0.5)
                    activity.playSound(R.raw.male_patient_complete1);
                else
                    activity.playSound(R.raw.male_patient_complete2);
                // Pays 10 per ailment; 3 ailments give 30.
                activity.addMoney(ailments.length * 10);
                activity.addPoints(C2MValues.PROCEDURE_DONE_POINT_BONUS + C2MValues.PATIENT_CURED_POINT_BONUS);
                return true;
            } else {
                activity.playSound(R.raw.procedure_complete);
                activity.addPoints(C2MValues.PROCEDURE_DONE_POINT_BONUS);
                return false;
            }
        }
        return false;
    }

    /**
     * Get the bmp
     * @return the bmp
     */
    public Bitmap getBMP()
    {return bmp;}

    /**
     * Access whether this patient is empty
     * @return true if this patient is empty
     */
    public boolean isEmpty() {
        return isempty;
    }

    /**
     * Get state of stressbar
     * @return state
     */
    public int getStressState() {
        // Stress 0.5 gives state 1 and 0.8 gives 2; the boundaries 0.4 and 0.7 themselves fall to
        // the lower state.
        float stress = getStress();
        if (stress > 0.7f)
            return 2;
        else if (stress > 0.4f)
            return 1;
        return 0;
    }

    /**
     * Get stress bar color
     * @return color integer
     */
    public int getStressColor() {
        // Opaque green, yellow or red for states 0, 1 and 2.
        switch (getStressState()) {
        case 1:
            return 0xFFCCCC00;
        case 2:
            return 0xFFCC0000;
        default:
            return 0xFF00AA00;
        }
    }

    /**
     * Render this animated element
     * @param canvas the drawing context
     * @param paint the Paint for font/filter data
     */
    public void renderInPlace(Canvas canvas, Paint paint, long currentTime, int place, int room) {
        draw_room = room;
        draw_place = place;
        // Place 0 sits at x 0.1 and each further place adds 0.2, so place 2 is at 0.5.
        setX(0.1f + place / 5.0f);
        // A real patient in the lobby or a later place first draws its room's empty seat at the
        // same spot, underneath.
        if (!isempty && (draw_room == 5 || draw_place > 0))
            getEmpty(activity, y, parent_width, parent_height, room).renderInPlace(canvas, paint, currentTime, place, room);
        super.render(canvas, paint, currentTime);
    }
    /**
     * Draw this animated element
     * @param canvas the drawing context
     * @param paint the Paint for font/filter data
     */
    @Override
    public void draw(Canvas canvas, Paint paint) {
        // Calls setPNG only when the stress state changes, not on every frame.
        if (!isempty)
        switch (getStressState()) {
        case 0:
            if (state != 0) {
                state = 0;
                super.setPNG(activity, happy);
            }
            break;
        case 1:
            if (state != 1) {
                state = 1;
                super.setPNG(activity, pain);
            }
            break;
        case 2:
            if (state != 2) {
                state = 2;
                super.setPNG(activity, angry);
            }
            break;
        }
        // The first place of rooms 0 to 4 is the procedure slot. Its background is decoded once
        // per room, and the previous one is recycled when the room changes.
        if (draw_room < 5 && draw_place == 0) {
            if (eroom != draw_room) {
                if (eroom >= 0)
                    eroom_base.recycle();
                eroom = draw_room;
                switch (eroom) {
                case 1:
                    eroom_base = BitmapFactory.decodeResource(activity.getResources(),
                                                        R.drawable.procedure_slot_xrayroom, MenuView.bfo);
                    break;
                case 2:
                    eroom_base = BitmapFactory.decodeResource(activity.getResources(),
                                                        R.drawable.procedure_slot_pharmacy, MenuView.bfo);
                    break;
                case 3:
                    eroom_base = BitmapFactory.decodeResource(activity.getResources(),
                                                        R.drawable.procedure_slot_operatingroom, MenuView.bfo);
                    break;
                case 4:
                    eroom_base = BitmapFactory.decodeResource(activity.getResources(),
                                                        R.drawable.procedure_slot_cafeteria, MenuView.bfo);
                    break;
                default:
                    eroom_base = BitmapFactory.decodeResource(activity.getResources(),
                                                        R.drawable.procedure_slot_generalroom, MenuView.bfo);
                    break;
                }
            }
            // The slot background is centred on the origin, with the patient drawn at two-thirds
            // size on top.
            canvas.drawBitmap(eroom_base, -eroom_base.getWidth()/2, -eroom_base.getHeight()/2, paint);
            if (!isempty) {
                canvas.save();
                canvas.scale(2.0f/3.0f, 2.0f/3.0f);
                super.draw(canvas, paint);
                canvas.restore();
            }
        } else if (!isempty) {
            // Real patients waiting elsewhere are drawn at half size and raised by a twelfth of
            // the bitmap height.
            canvas.save();
            canvas.translate(0, -bmp.getHeight()/12);
            canvas.scale(0.5f, 0.5f);
            super.draw(canvas, paint);
            canvas.restore();
        } else {
            super.draw(canvas, paint);
        }
        // A black track from -9/20 to 9/20 of the width, with a coloured fill covering 18/20 of
        // the width times stress.
        if (getStress() > 0 && !isempty) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.BLACK);
            canvas.drawRect(-bmp.getWidth()*9/20, bmp.getHeight()*6/20, bmp.getWidth()*9/20, bmp.getHeight()*8/20, paint);
            paint.setColor(getStressColor());
            canvas.drawRect(-bmp.getWidth()*9/20, bmp.getHeight()*6/20, -bmp.getWidth()*9/20 + bmp.getWidth()*18/20*getStress(), bmp.getHeight()*8/20, paint);
        }
        if (draw_room != 5 && !isempty) {
            // The lobby shows no icon; other rooms show the first uncured ailment belonging to
            // this room.
            int ra = getAilmentForRoom(draw_room);
            if (ra != -1) {
                if (set_ailment != ra) {
                    // Item column is the encoded ailment modulo the room's item count. With 5
                    // items, ailment 11 maps to entry 1.
                    picon = BitmapFactory.decodeResource(activity.getResources(),
                                                        MainActivity.appitems[draw_room][ailments[ra]%MainActivity.appitems[draw_room].length], MenuView.bfo);
                    set_ailment = ra;
                }
                canvas.drawBitmap(picon, -bmp.getWidth()/2, -bmp.getHeight()/2, paint);
                if (procedure != -1) {
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(Color.BLACK);
                    // A black track along the icon's bottom tenth, from 3/61 to 58/61 of its
                    // width. A white fill reaches (3 + 55 × progress)/61, so progress 0.5 ends
                    // near the middle.
                    canvas.drawRect(-bmp.getWidth()/2 + picon.getWidth()*3/61, -bmp.getHeight()/2 + picon.getHeight()*9/10, -bmp.getWidth()/2 + picon.getWidth()*58/61, -bmp.getHeight()/2 + picon.getHeight(), paint);
                    paint.setColor(Color.WHITE);
                    canvas.drawRect(-bmp.getWidth()/2 + picon.getWidth()*3/61, -bmp.getHeight()/2 + picon.getHeight()*9/10, -bmp.getWidth()/2 + picon.getWidth()*(3 + 55*getProgress(activity.getTime()))/61, -bmp.getHeight()/2 + picon.getHeight(), paint);
                }
            }
        }
    }
    /**
     * Draw animated element for heart effect
     * @param canvas the drawing context
     * @param paint the Paint for font/filter data
     * @param time the current time for animation
     */
    @Override
    protected void drawTime(Canvas canvas, Paint paint, long time) {
        super.drawTime(canvas, paint, time);
        // The heart burst lasts 750 ms after cure_time.
        if (time < cure_time + 750) {
            // Fades over the last 250 ms: 501 ms gives alpha 255 and 750 ms gives 6.
            if (time > cure_time + 500)
                paint.setAlpha(256 - (int)(time - cure_time - 500));
            // Two hearts rise at different rates and offsets. Alpha is then reset to 255 for later
            // drawing.
            canvas.drawBitmap(heart, 0, -bmp.getWidth() * (time - cure_time) / 350, paint);
            canvas.drawBitmap(heart, -bmp.getWidth() / 2, -bmp.getWidth() * (time - cure_time + 60) / 300, paint);
            paint.setAlpha(255);
        }
    }
}
