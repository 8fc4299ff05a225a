/*
 * Shows a full-screen prompt with two animated buttons, one to turn sound on and one to turn it
 * off. The buttons are built on the first draw, once the view size is known. A touch highlights
 * the button pressed, and sliding off it cancels the choice. Lifting the finger on a button writes
 * the "music_on" and "sound_on" preferences and calls activity.onSoundComplete.
 */
package com.calnozo.hospital.views;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.calnozo.hospital.activities.MainActivity;
import com.calnozo.hospital.animated.AnimatedElement;
import com.calnozo.hospital.main.R;

public class SoundView extends View{

	public enum MenuOption {
		NONE,
		ON,
		OFF
	}

	/**
	 * Reference for animation time; render receives milliseconds elapsed since construction.
	 */
	private long start_time;

	private MainActivity activity;

	private Bitmap bg;

	private AnimatedElement on;
	private AnimatedElement off;

	private Paint paint;

	/**
	 * False until onDraw builds the buttons, since the view has no size in the constructor.
	 */
	private boolean loaded = false;
	private SoundView.MenuOption select_option = MenuOption.NONE;

	public SoundView(MainActivity activity) {
		super(activity);
		this.activity = activity;
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.FILL);
		start_time = System.currentTimeMillis();
		// Only its width is used, to derive the drawing scale; onDraw never draws it.
		bg = BitmapFactory.decodeResource(activity.getResources(),R.drawable.opening_bg_sky,MenuView.bfo);
	}

	/**
	 * Only valid after the first draw, since the buttons are created there.
	 */
	public void destroy(){
		on.recycle();
		off.recycle();
		bg.recycle();
	}

	private void loadResources (float ratio,float w,float h){
		activity.registerDimensions(w,h);

		// Positions are fractions of w and h: the on button sits at 30 percent across and the off
		// button at 70 percent, both halfway down.
		on = new AnimatedElement(activity, R.drawable.soundon, 0.3f, 0.5f, w, h, AnimatedElement.Animation.FLY_LEFT, 300);
		off = new AnimatedElement(activity, R.drawable.soundoff, 0.7f, 0.5f, w, h, AnimatedElement.Animation.FLY_RIGHT, 300);

		loaded = true;
	}

	public void onDraw(Canvas canvas){

		boolean invalidate = false;

		// Scales the background width to the view width; for example, a 480 px view and a 320 px
		// background give 1.5, so w is 320 and h is the view height divided by 1.5.
		float scale = getWidth()/((float)bg.getWidth());
		float w = getWidth()/scale;
		float h = getHeight()/scale;

		if (!loaded){
			loadResources(w/h, w , h);
		}

		long time = System.currentTimeMillis() - start_time;

		//draw background;
		canvas.save();
		canvas.scale(scale, scale);

		paint.setColor(Color.WHITE);
		canvas.drawPaint(paint);

		// render returns false while still animating; redrawing continues until both buttons
		// finish.
		if (!on.render(canvas, paint, time)){
			invalidate = true;
		}
		if (!off.render(canvas, paint, time)){
			invalidate = true;
		}

		canvas.restore();

		if (invalidate){
			invalidate();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		boolean processed = false;

		int action = event.getAction();
		invalidate();

		switch(action){
		case MotionEvent.ACTION_DOWN:
			// Touch coordinates are normalised to 0 to 1 by view size before the hit test.
			if (on.inRange(event.getX()/getWidth(), event.getY()/getHeight())){
				select_option = MenuOption.ON;
				on.setFilter(MenuView.filter_dark);
			} else if (off.inRange(event.getX()/getWidth(), event.getY()/getHeight())){
				select_option = MenuOption.OFF;
				off.setFilter(MenuView.filter_dark);
			}
			processed = true;
			break;
		// Leaving the pressed button clears the selection and highlight, so lifting outside does
		// nothing.
		case MotionEvent.ACTION_MOVE:
			switch(select_option){
			case ON:
				if (!on.inRange(event.getX()/getWidth(), event.getY()/getHeight())){
					select_option = MenuOption.NONE;
					on.setFilter(null);
				}
				break;
			case OFF:
				if (!off.inRange(event.getX()/getWidth(), event.getY()/getHeight())){
					select_option = MenuOption.NONE;
					off.setFilter(null);
				}
				break;
			}
			processed = true;
			break;
		case MotionEvent.ACTION_UP:
			switch (select_option){
			case ON:
				on.setFilter(null);
				// Keeps the current settings if either is enabled; only when both are off does it
				// turn both on.
				if (activity.getSharedPref().getBoolean("sound_on", true) || activity.getSharedPref().getBoolean("music_on", true)){
					//leave untoggled;
				} else {
					activity.getPrefEditor().putBoolean("music_on", true);
					activity.getPrefEditor().putBoolean("sound_on", true);
					activity.getPrefEditor().commit();
				}
				activity.onSoundComplete();
				break;
			case OFF:
				off.setFilter(null);
				activity.getPrefEditor().putBoolean("music_on", false);
				activity.getPrefEditor().putBoolean("sound_on", false);
				activity.getPrefEditor().commit();
				activity.onSoundComplete();
				break;
			}
			select_option = MenuOption.NONE;
			// Returns false on release and true for every other action.
			processed = false;
			break;
		default:
			processed = true;
		}
		return processed;
	}

}
