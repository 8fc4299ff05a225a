/*
 * Animates an appliance sprite and gives it a badge sprite placed up and to the right. signalDone
 * and signalWarn swap the badge bitmap, restart its STAMP animation and start a short flash of the
 * appliance. While a signal is on, render draws the badge after the appliance, and drawTime tints
 * the appliance toward white, fading back to normal over FLASH_TIME. clearSignal hides the badge.
 */
package com.calnozo.hospital.animated;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

public class Appliance extends AnimatedElement
{
  public static final long FLASH_TIME = 500;
  public static final long BLINK_TIME = 1200;

  private AnimatedElement excl;
  private boolean signal_on = false;
  private long signal_time;
  private Bitmap warn, done;

  public Appliance( Context context, int resource, Bitmap exclamation, Bitmap warning, float dest_x, float dest_y, float _parent_width, float _parent_height, Animation type, long delay )
  {
    super( context, resource, dest_x, dest_y, _parent_width, _parent_height, type, delay );

    // The badge is offset by a third of the appliance's size, converted to fractions. It is
    // rendered after the appliance's canvas is restored, so it uses its own position.
    excl = new AnimatedElement( exclamation, dest_x + (float)bmp.getWidth()/parent_width/3, dest_y - (float)bmp.getHeight()/parent_height/3, parent_width, parent_height, Animation.STAMP, 0 );
    warn = warning;
    done = exclamation;
  }

  public void signalDone( long time )
  {
    excl.setPNG( done );
    signal_on = true;
    signal_time = time;
    excl.animate( Animation.STAMP, time );
  }

  public void signalWarn( long time )
  {
    excl.setPNG( warn );
    signal_on = true;
    signal_time = time;
    excl.animate( Animation.STAMP, time );
  }

  public void clearSignal()
  {
    signal_on = false;
  }

  @Override
  public boolean render( Canvas canvas, Paint paint, long time )
  {
    // The appliance's own completion is ignored; the result follows the badge, or is true when no
    // signal is on.
    super.render( canvas, paint, time );

    if ( signal_on )
      return excl.render( canvas, paint, time );

    return true;
  }

  @Override
  protected void drawTime( Canvas canvas, Paint paint, long time )
  {
    if ( signal_on && time - signal_time < FLASH_TIME )
    {
      // fr falls from 1 to 0. The matrix gives each channel (1-fr)*C + fr*A, so an opaque red of
      // 100 at 250ms becomes 50+127.5 = 177.5.
      float fr = 1-(float)(time-signal_time)/FLASH_TIME;
      float[] pad = new float[]{1-fr,0,0,fr,0, 0,1-fr,0,fr,0, 0,0,1-fr,fr,0, 0,0,0,1,0};
      paint.setColorFilter( new ColorMatrixColorFilter( pad ) );
    }

    draw( canvas, paint );

    // Cleared whenever a signal is on, which covers the flash window, so the badge is not drawn
    // with the tint.
    if ( signal_on )
      paint.setColorFilter( null );
  }
}
