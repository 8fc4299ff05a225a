/*
 * Stores a glyph as an ordered list of paths plus a width, and draws them on a Canvas either in
 * one color or with colors queued by addColor and matched to paths by position.
 */
package com.calnozo.hospital.images;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import java.util.Iterator;
import java.util.LinkedList;

public class CharInfo extends LinkedList<Path>{
	private float wd, back;
	private LinkedList<Integer> colors;
	
	public CharInfo(float wd_in, float bk){
		wd =  wd_in;
		back = bk;
		colors = new LinkedList<Integer>();
	}
	
	public float getWidth(){
		return wd;
	}

	public void addColor(int c){
		colors.add(c);
	}
	
	public void drawAll(Canvas canvas, Paint paint, int color){
		canvas.save();
		paint.setColor(color);
		
		for(Path p : this){
			canvas.drawPath(p, paint);
		}
		canvas.restore();
	}
	
	public void drawAll(Canvas canvas, Paint paint){
		canvas.save();

		Iterator<Integer> citer = colors.iterator();
		
		for(Path p : this){
			// If fewer colors than paths were added, later paths keep the last color set; with
			// three paths and one color, all three draw in that color.
			if(citer.hasNext())
				paint.setColor(citer.next());
			canvas.drawPath(p, paint);
		}
		canvas.restore();
	}
}
