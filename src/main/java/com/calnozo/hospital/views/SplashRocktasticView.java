/*
 * Draws a full-screen splash: a white background with a logo bitmap centred and scaled to 80% of
 * the view's width. The first frame records a start time, and the next frame calls the activity's
 * splashTaskTwo once. Redraws then slow to every 500 ms until two seconds pass, at which point
 * onSplashTwoComplete is called. Lifting a touch after splashTaskTwo has run ends the splash
 * early.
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
import com.calnozo.hospital.main.R;

public class SplashRocktasticView extends View{

	private MainActivity activity;
	private Paint paint;

	private Bitmap bmp;

	private long start_time;

	private boolean drawn = false;
	private boolean exec = false;
	
	
	public SplashRocktasticView(MainActivity activity) {
		super(activity);
		this.activity = activity;
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.FILL);
		bmp = BitmapFactory.decodeResource(getResources(), R.drawable.logo_rocktastic, MenuView.bfo);
	}

	public void destroy(){
		bmp.recycle();
	}
	
	@Override
	public void onDraw(Canvas canvas){
		// Only true from the second frame on, so the logo is already shown before the task starts;
		// exec limits the task to one call.
		if (this.drawn && ! this.exec){
			activity.splashTaskTwo();
			this.exec = true;
		}
		
		paint.setColor(Color.WHITE);
		canvas.drawPaint(paint);
		
		canvas.save();
		canvas.translate(getWidth()/2, getHeight()/2);
		// The scale is uniform and based only on width; for example, a 500 px bitmap on a 1000 px
		// view scales by 800/500 = 1.6.
		canvas.scale((getWidth() * 0.8f)/bmp.getWidth(),(getWidth() * 0.8f)/bmp.getWidth());
		canvas.drawBitmap(bmp, -bmp.getWidth()/2, -bmp.getHeight()/2, paint);
		canvas.restore();
		
		if (!drawn){
			drawn = true;
			start_time = System.currentTimeMillis();
		}
		
		// Until then, keep redrawing: at once before the task has run, every 500 ms after it.
		if (System.currentTimeMillis() > start_time + 2000){
			activity.onSplashTwoComplete();
		} else {
			if (exec){
				this.postInvalidateDelayed(500);
			} else {
				this.invalidate();
			}
		}		
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		boolean processed = false;
		int action = event.getAction();
		this.invalidate();
		switch(action){
		case MotionEvent.ACTION_UP:
			// Taps are ignored until the first frame has drawn and splashTaskTwo has been called.
			if (drawn && exec){
				activity.onSplashTwoComplete();
			}
			break;
		default:
			processed = true;
		}
		return processed;
	}
}
