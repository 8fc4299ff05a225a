package com.calnozo.hospital.animated;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import com.calnozo.hospital.activities.MainActivity;

/**
 * Menu item
 */
public class MenuItem extends AnimatedElement {
    private MainActivity activity;
    private Bitmap notebmp;
    private Bitmap nbmp;
    private String[] parts;
    private int res;
    public static final ColorMatrixColorFilter filter_note = new ColorMatrixColorFilter(new float[] {1.0f, 0.0f, 0.0f, 0.0f, 0.0f,
                                                                                                     0.0f, 1.0f, 0.0f, 0.0f, 0.0f,
                                                                                                     0.0f, 0.0f, 0.0f, 0.0f, 0.0f,
                                                                                                     0.0f, 0.0f, 0.0f, 1.0f, 0.0f});
    /**
     * Create a MenuItem
     * @param context the app context
     * @param resource the resource in R.java
     * @param note the exclamation point icon
     * @param dest_x the resulting x
     * @param dest_y the resulting y
     * @param _parent_width the parent width
     * @param _parent_height the parent height
     * @param type the animation type
     * @param delay the time to delay before the animation plays
     * @param title the title of this item
     */
    public MenuItem(MainActivity context, int resource, Bitmap note, float dest_x, float dest_y, float _parent_width, float _parent_height, Animation type, long delay, String title) {
        super(context, resource, dest_x, dest_y, _parent_width, _parent_height, type, delay);
        activity = context;
        notebmp = note;
        parts = title.split("/");
        parts[0] = parts[0].toUpperCase(activity.getLocale());
        if (parts.length > 1) {
            parts[1] = parts[1].toUpperCase(activity.getLocale());
        }
        res = resource;
    }
    /**
     * Mark this item as new
     * @param nitem the "new" label bitmap
     */
    public void setNew(Bitmap nitem) {
        nbmp = nitem;
    }
    /**
     * Remove "new" label from this item
     */
    public void clearNew() {
        nbmp = null;
    }
    /**
     * Draw this animated element
     * @param canvas the drawing context
     * @param paint the Paint for font/filter data
     */
    @Override
    protected void draw(Canvas canvas, Paint paint) {
        super.draw(canvas, paint);
        if (nbmp != null) {
            canvas.save();
            canvas.translate(bmp.getWidth()/2,bmp.getHeight()/2);
            canvas.drawBitmap(nbmp, -nbmp.getWidth(), -nbmp.getHeight(), paint);
            canvas.restore();
        }
        for (AnimatedOrder ao: activity.getOrders()) {
            if (!ao.isNew() && !ao.isFailed()) {
                int app = activity.getKitchen().getAppCode(activity.getKitchen().getSelectedAppliance());
                int index = -1;
                for (int i = 0; i < MainActivity.appitems[app].length; i++) {
                    if (MainActivity.appitems[app][i] == res) {
                        index = i;
                        break;
                    }
                }
                if (ao.needsItem(app, index)) {
                    canvas.save();
                    canvas.translate(bmp.getWidth()/2,bmp.getHeight()/2);
                    canvas.drawBitmap(notebmp, -notebmp.getWidth(), -notebmp.getHeight(), paint);
                    canvas.restore();
                    break;
                }
            }
        }
        paint.setColor(Color.WHITE);
        activity.getBrady().setSize(0.15f * bmp.getHeight());
        if (parts.length == 1) {
            canvas.translate(-activity.getBrady().measure(parts[0])/2.0f, 0.6f * bmp.getHeight());
            activity.getBrady().renderString(canvas, paint, parts[0]);
        } else {
            canvas.save();
            canvas.translate(-activity.getBrady().measure(parts[0])/2.0f, 0.51f * bmp.getHeight());
            activity.getBrady().renderString(canvas, paint, parts[0]);
            canvas.restore();
            canvas.translate(-activity.getBrady().measure(parts[1])/2.0f, 0.68f * bmp.getHeight());
            activity.getBrady().renderString(canvas, paint, parts[1]);
        }
    }
}
