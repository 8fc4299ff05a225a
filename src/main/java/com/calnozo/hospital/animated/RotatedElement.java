package com.calnozo.hospital.animated;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * RotatedElement - draw an element at an angle
 */
public class RotatedElement extends AnimatedElement {
    private float rotation;
    /**
     * Create a RotatedElement
     * @param context the app context
     * @param resource the resource in R.java
     * @param dest_x the resulting x
     * @param dest_y the resulting y
     * @param _width the resulting width
     * @param _height the resulting height
     * @param _rotation the angle by which to rotate
     */
    public RotatedElement(Context context, int resource, float dest_x, float dest_y, float _width, float _height, float _rotation) {
        super(context, resource, dest_x,dest_y,_width,_height);
        rotation = _rotation;
    }
    /**
     * Create a RotatedElement
     * @param context the app context
     * @param resource the resource in R.java
     * @param dest_x the resulting x
     * @param dest_y the resulting y
     * @param _width the resulting width
     * @param _height the resulting height
     * @param type the animation type
     * @param delay the time to delay before the animation plays
     * @param _rotation the angle by which to rotate
     */
    public RotatedElement(Context context, int resource, float dest_x, float dest_y, float _width, float _height, Animation type, long delay, float _rotation) {
        super(context, resource, dest_x,dest_y,_width,_height,type,delay);
        rotation = _rotation;
    }
    /**
     * Create a RotatedElement with no PNG
     * @param dest_x the resulting x
     * @param dest_y the resulting y
     * @param _width the resulting width
     * @param _height the resulting height
     * @param type the animation type
     * @param delay the time to delay before the animation plays
     * @param _rotation the angle by which to rotate
     */
    public RotatedElement(float dest_x, float dest_y, float _width, float _height, Animation type, long delay, float _rotation) {
        super(dest_x,dest_y,_width,_height,type,delay);
        rotation = _rotation;
    }
    /**
     * Draw this animated element
     * @param canvas the drawing context
     * @param paint the Paint for font/filter data
     */
    @Override
    protected void draw(Canvas canvas, Paint paint) {
        canvas.rotate(rotation);
        canvas.drawBitmap(bmp, -bmp.getWidth()/2, -bmp.getHeight()/2, paint);
    }
}
