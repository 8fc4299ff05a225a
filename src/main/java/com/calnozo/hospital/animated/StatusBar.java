/*
 * Draws the status bar: the superclass draws the bar itself, then the level label, point total and
 * money are overlaid using the activity's font object. The level line is drawn larger and higher,
 * then points are drawn at the left and money is right-aligned, with measure() supplying the
 * widths used for positioning.
 */
package com.calnozo.hospital.animated;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.calnozo.hospital.activities.MainActivity;
import com.calnozo.hospital.c2m.C2MValues;

public class StatusBar extends AnimatedElement{
	private MainActivity activity;
	
	public StatusBar(MainActivity context, int id, float dest_x, float dest_y, float _parent_width, 
			float _parent_height, Animation animation_type, long delay){	
		super( context, id, dest_x, dest_y, _parent_width, _parent_height, animation_type, delay);
		activity = context;
	}
	
	protected void draw(Canvas gameCanvas, Paint drawPaint){
		super.draw(gameCanvas, drawPaint);
		
		String level, points, money;
		
		//Get stats
		level = C2MValues.TEXT_LEVEL[activity.getLanguage()] + " " + activity.getLevel();
		// Money is capped at 9999, so 12345 shows as "$9,999"; the loop stops at i>1 so no comma
		// ever follows the '$', e.g. "$500" is left unchanged.
		money = "$" + Math.min(activity.getMoney(), 9999);
		points = Integer.toString(activity.getPoints());

		//Insert thousands separators (the money string starts with '$')
		for(int i = money.length() - 3; i>1; i -= 3){
			money = money.substring(0, i) + "," + money.substring(i);
		}

		// Commas are inserted from the right, so earlier indices stay valid: "1234567" becomes
		// "1234,567" at i=4, then "1,234,567" at i=1.
		for(int i = points.length() - 3; i>0; i -= 3){
			points = points.substring(0, i) + "," + points.substring(i);
		}
		
		activity.getCartoon().setSize(bmp.getHeight() * 0.6f);
		
		gameCanvas.translate(0, -bmp.getHeight() * 0.3f);
		//Draw string
		
		gameCanvas.save();
		// Shifts left by half the measured width so the level text is centred on a point slightly
		// right of the current origin.
		gameCanvas.translate( bmp.getWidth() * 0.02f - activity.getCartoon().measure(level) / 2, 0);
		activity.getCartoon().renderString( gameCanvas, drawPaint, level);
		gameCanvas.restore();
		activity.getCartoon().setSize(bmp.getHeight() * 0.5f);
		
		gameCanvas.translate(0, bmp.getHeight() * 0.05f);
		gameCanvas.save();
		gameCanvas.translate( -bmp.getWidth() * 0.46f, 0);
		activity.getCartoon().renderString( gameCanvas, drawPaint, points);
		gameCanvas.restore();
		// Moves so the money string ends at 0.46 of the bar width, mirroring the points' start at
		// -0.46.
		gameCanvas.translate( bmp.getWidth() * 0.46f - activity.getCartoon().measure(money), 0);
		activity.getCartoon().renderString( gameCanvas, drawPaint, money);
		
	}
	
}
