package com.calnozo.hospital.animated;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.calnozo.hospital.activities.MainActivity;

/**
 * Item on order list
 */
public class OrderItem extends AnimatedElement {
    /**
     * Text scale for item
     */
    public static final float TEXT_SCALE = 0.44f;
    private MainActivity activity;
    private String name;
    private boolean done = false;
    /**
     * Create an OrderItem
     * @param context the app context
     * @param resource the resource in R.java
     * @param dest_x the resulting x
     * @param dest_y the resulting y
     * @param _parent_width the parent width
     * @param _parent_height the parent height
     * @param type the animation type
     * @param delay the time to delay before the animation plays
     * @param title the text of this item
     * @param completed whether this item is already completed
     */
    public OrderItem(MainActivity context, int resource, float dest_x, float dest_y, float _parent_width, float _parent_height, Animation type, long delay, String title, boolean completed) {
        super(context, resource, dest_x, dest_y, _parent_width, _parent_height, type, delay);
        activity = context;
        name = title.toUpperCase(activity.getLocale());
        done = completed;
    }
    /**
     * Add complete item to this order
     */
    public void addOne() {
        done = true;
    }
    /**
     * Find out if this order item has been completed
     * @return true if completed
     */
    public boolean isDone() {
        return done;
    }
    /**
     * Draw this animated element
     * @param canvas the drawing context
     * @param paint the Paint for font/filter data
     */
    @Override
    protected void draw(Canvas canvas, Paint paint) {
        canvas.scale(0.54f, 0.54f);
        super.draw(canvas, paint);
        canvas.scale(1.0f/0.54f, 1.0f/0.54f);
        paint.setColor(Color.BLACK);
        activity.getKomika().setSize(TEXT_SCALE * bmp.getHeight());
        canvas.translate(63.0f*parent_width/1536.0f,-activity.getKomika().getSize()/2.0f);
        activity.getKomika().renderString(canvas, paint, name);
        if (isDone()) {
            paint.setStrokeWidth(bmp.getHeight() * 0.06f);
            canvas.drawLine(-120.0f*parent_width/1536.0f, activity.getKomika().getSize() / 2.0f, 350.0f*parent_width/1536.0f, activity.getKomika().getSize() / 2.0f, paint);
        }
    }
}
