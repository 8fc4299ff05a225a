/*
 * Holds a bitmap sprite at a fractional position inside a parent area and plays one timed
 * animation on it. render works out the elapsed time t from animate_time, moves the canvas to the
 * sprite's pixel center, applies a scale, rotation, offset or alpha for that t, and draws through
 * drawTime and then draw so subclasses can hook either step. It returns true once the animation
 * has finished. getX and getY repeat the FLY offsets so callers can get the current pixel
 * position. animateOut runs the clock backwards from FLY_TIME, and animate restarts with a new
 * type.
 */
package com.calnozo.hospital.animated;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import com.calnozo.hospital.views.MenuView;

public class AnimatedElement
{
  public static final long STAMP_SMALL_TIME = 150;
  public static final long STAMP_LARGE_TIME = 300;
  public static final long STAMP_BACK_TIME = 150;
  public static final float STAMP_SMALL = 0.5f;
  public static final float STAMP_LARGE = 2.0f;
  public static final long FADE_TIME = 200;

  public static final long WIGGLE_TIME = 600;
  public static final int WIGGLE_DEGREE = 30;
  public static final long FLY_TIME = 200;
  public static final float BOUNCE_DIST = 0.03f;
  public static final long BOUNCE_TIME = 700;
  /**
   * Makes -BOUNCE_DIST + GRAVITY*t*t reach 0 at t = BOUNCE_TIME/2: 0.12/490000*350*350 = 0.03.
   */
  public static final float GRAVITY = (BOUNCE_DIST*4)/(BOUNCE_TIME*BOUNCE_TIME);

  /**
   * x and y are fractions of the parent size; pixel positions are x*parent_width and
   * y*parent_height.
   */
  protected float x, y, parent_width, parent_height;
  protected Bitmap bmp;
  private Animation animation;
  /**
   * Start time on the same clock as the time passed to render; the constructors' delay argument is
   * stored here unchanged.
   */
  private long animate_time;
  private ColorMatrixColorFilter filter;
  private boolean fly_out = false;

  public static enum Animation { NONE, STAMP, WIGGLE, FLY_LEFT, FLY_RIGHT, FLY_TOP, FLY_BOTTOM, BOUNCE, FADE };

  public AnimatedElement( float dest_x, float dest_y, float _parent_width, float _parent_height, Animation type, long delay )
  {
    x = dest_x;
    y = dest_y;
    parent_width = _parent_width;
    parent_height = _parent_height;
    animation = type;
    animate_time = delay;
  }

  public AnimatedElement( Context context, int resource, float dest_x, float dest_y, float _parent_width, float _parent_height )
  {
    x = dest_x;
    y = dest_y;
    parent_width = _parent_width;
    parent_height = _parent_height;
    animation = Animation.NONE;
    animate_time = 0;

    // Decodes with the options object shared through MenuView.bfo.
    bmp = BitmapFactory.decodeResource(context.getResources(), resource, MenuView.bfo);
  }

  public AnimatedElement( Context context, int resource, float dest_x, float dest_y, float _parent_width, float _parent_height, Animation type, long delay )
  {
    x = dest_x;
    y = dest_y;
    parent_width = _parent_width;
    parent_height = _parent_height;
    animation = type;
    animate_time = delay;

    bmp = BitmapFactory.decodeResource(context.getResources(), resource, MenuView.bfo);
  }

  public AnimatedElement( Bitmap bitmap, float dest_x, float dest_y, float _parent_width, float _parent_height, Animation type, long delay )
  {
    x = dest_x;
    y = dest_y;
    parent_width = _parent_width;
    parent_height = _parent_height;
    animation = type;
    animate_time = delay;
    bmp = bitmap;
  }

  @Override
  public AnimatedElement clone()
  {
    // The new element shares the same Bitmap object, so recycling one affects both. The fly-out
    // state and the filter are not carried over.
    return new AnimatedElement( bmp, x, y, parent_width, parent_height, animation, animate_time );
  }

  /**
   * Negative before the animation starts.
   */
  public long getElapsed( long time )
  {
    return time - animate_time;
  }

  public Animation getAnimation()
  {
    return animation;
  }

  public void recycle()
  {
    if ( bmp != null )
      bmp.recycle();
  }

  public boolean inRange( float rx, float ry )
  {
    // rx and ry are fractions. A 100px bitmap in a 1000px parent matches within 0.05 of x. Nothing
    // matches while the element is flying out.
    return !fly_out && Math.abs( x - rx ) < bmp.getWidth()/parent_width/2 && Math.abs( y - ry ) < bmp.getHeight()/parent_height/2;
  }

  public int getWidth()
  {
    return bmp.getWidth();
  }

  public int getHeight()
  {
    return bmp.getHeight();
  }

  public void setX( float dest_x )
  {
    x = dest_x;
  }

  public void setY( float dest_y )
  {
    y = dest_y;
  }

  public float getX( long time )
  {
    long t;
    
    // During fly-out, t starts at FLY_TIME and counts down, so the offset grows from 0 back to the
    // full off-screen distance.
    if ( fly_out )
      t = animate_time - time + FLY_TIME;
    else
      t = time - animate_time;

    if ( t < FLY_TIME )
    {
      // FLY_LEFT example: x=0.5, width 1000, 100px bitmap. At t=0 the result is 500-550 = -50,
      // just past the edge; at t=100 it is 225. Negative t pushes the sprite further out.
      if ( animation == Animation.FLY_LEFT )
        return x*parent_width - (x*parent_width+getWidth()/2)*(FLY_TIME-t)/FLY_TIME;
      else if ( animation == Animation.FLY_RIGHT )
        return x*parent_width + ((1-x)*parent_width+getWidth()/2)*(FLY_TIME-t)/FLY_TIME;
    }

    return x*parent_width;
  }

  public float getY( long time )
  {
    long t;
    
    if ( fly_out )
      t = animate_time - time + FLY_TIME;
    else
      t = time - animate_time;

    if ( t < FLY_TIME )
    {
      // Vertical counterpart of getX; it uses getHeight and parent_height.
      if ( animation == Animation.FLY_TOP )
        return y*parent_height - (y*parent_height+getHeight()/2)*(FLY_TIME-t)/FLY_TIME;
      else if ( animation == Animation.FLY_BOTTOM )
        return y*parent_height + ((1-y)*parent_height+getHeight()/2)*(FLY_TIME-t)/FLY_TIME;
    }

    return y*parent_height;
  }

  public boolean isAnimatingOut()
  {
    return fly_out;
  }

  /**
   * With the clock reversed, NONE, STAMP, BOUNCE and FADE stop drawing once t drops below zero,
   * FLY_TIME ms later. FADE passes through decreasing alpha on the way, and the FLY types slide
   * back off-screen.
   */
  public void animateOut( long time )
  {
    animate_time = time;
    fly_out = true;
  }

  public void animate( Animation type, long time )
  {
    fly_out = false;
    animation = type;
    animate_time = time;
  }

  public void setPNG( Context context, int resource )
  {
    // Replacing the bitmap leaves the old one untouched, which lets Appliance swap its badge
    // between shared bitmaps.
    bmp = BitmapFactory.decodeResource(context.getResources(), resource, MenuView.bfo);
  }

  public void setPNG( Bitmap png )
  {
    bmp = png;
  }

  public void setFilter( ColorMatrixColorFilter cmcf )
  {
    filter = cmcf;
  }

  public ColorMatrixColorFilter getFilter()
  {
    return filter;
  }
  
  /**
   * Returns false without drawing while NONE, STAMP, BOUNCE or FADE have not started (t<0). The
   * WIGGLE and FLY types still draw then.
   */
  public boolean render( Canvas canvas, Paint paint, long time )
  {
    long t;
    
    if ( fly_out )
      t = animate_time - time + FLY_TIME;
    else
      t = time - animate_time;

    boolean isdone = false;

    // Each early return restores first, keeping save and restore paired on the caller's canvas.
    canvas.save();
    canvas.translate( x*parent_width, y*parent_height );

    switch ( animation )
    {
      case NONE:
        if ( t < 0 )
        {
          canvas.restore();
          return false;
        }

        isdone = true;
        break;
      case STAMP:
        if ( t < 0 )
        {
          canvas.restore();
          return false;
        }

        float mystamp;

        // Scale goes 1→0.5 over 150ms, 0.5→2.0 over 300ms, then 2.0→1 over 150ms, 600ms in all.
        // For example, t=300 gives 0.5+1.5*150/300 = 1.25.
        if ( t < STAMP_SMALL_TIME )
          mystamp = 1.0f - (1-STAMP_SMALL)*t/STAMP_SMALL_TIME;
        else if ( t < STAMP_SMALL_TIME + STAMP_LARGE_TIME )
          mystamp = STAMP_SMALL + (STAMP_LARGE-STAMP_SMALL)*(t-STAMP_SMALL_TIME)/STAMP_LARGE_TIME;
        else if ( t < STAMP_SMALL_TIME + STAMP_LARGE_TIME + STAMP_BACK_TIME )
          mystamp = STAMP_LARGE - (STAMP_LARGE-1.0f)*(t-STAMP_SMALL_TIME-STAMP_LARGE_TIME)/STAMP_BACK_TIME;
        else
        {
          mystamp = 1.0f;
          isdone = true;
        }

        canvas.scale( mystamp, mystamp );
        break;
      case WIGGLE:
        // Integer arithmetic throughout. For example, t=110 gives 120*110/600 = 22, |22-7| = 15,
        // |15-15| = 0, and an angle of 15-0 = 15 degrees.
        if ( t < WIGGLE_TIME && t >= 0 )
          canvas.rotate( WIGGLE_DEGREE/2 - Math.abs( Math.abs( WIGGLE_DEGREE*4*t/WIGGLE_TIME - WIGGLE_DEGREE/4 ) - WIGGLE_DEGREE/2 ) );
        else if ( t >= 0 )
          isdone = true;
        break;
      case FLY_LEFT:
        // The offset shrinks linearly to zero over FLY_TIME, matching getX and getY.
        if ( t < FLY_TIME )
          canvas.translate( -(x*parent_width+getWidth()/2)*(FLY_TIME-t)/FLY_TIME, 0 );
        else if ( t >= 0 )
          isdone = true;
        break;
      case FLY_RIGHT:
        if ( t < FLY_TIME )
          canvas.translate( ((1-x)*parent_width+getWidth()/2)*(FLY_TIME-t)/FLY_TIME, 0 );
        else if ( t >= 0 )
          isdone = true;
        break;
      case FLY_TOP:
        if ( t < FLY_TIME )
          canvas.translate( 0, -(y*parent_height+getHeight()/2)*(FLY_TIME-t)/FLY_TIME );
        else if ( t >= 0 )
          isdone = true;
        break;
      case FLY_BOTTOM:
        if ( t < FLY_TIME )
          canvas.translate( 0, ((1-y)*parent_height+getHeight()/2)*(FLY_TIME-t)/FLY_TIME );
        else if ( t >= 0 )
          isdone = true;
        break;
      case BOUNCE:
        if ( t < 0 )
        {
          canvas.restore();
          return false;
        }

        // Folds t to its distance from the middle of each period, 0..350. The offset is
        // -BOUNCE_DIST*parent_width at mid-period and 0 at the ends. The vertical offset is scaled
        // by parent_width. isdone is never set, so BOUNCE never reports done.
        t = Math.abs(t%BOUNCE_TIME-BOUNCE_TIME/2);
        canvas.translate( 0, (-BOUNCE_DIST+GRAVITY*t*t)*parent_width);
        break;
      case FADE:
        if ( t < 0 )
        {
          canvas.restore();
          return false;
        }

        // Alpha rises linearly; t=100 gives 255*100/200 = 127.
        if ( t < FADE_TIME )
          paint.setAlpha( Math.min( 255, (int) (255*t/FADE_TIME) ) );
        else
          isdone = true;

        break;
    }

    // The filter is removed again after drawing so it does not stay on the shared Paint.
    if ( filter != null )
    {
      paint.setColorFilter( filter );
      drawTime( canvas, paint, time );
      paint.setColorFilter( null );
    }
    else
      drawTime( canvas, paint, time );

    canvas.restore();

    // Only FADE changes alpha, so only FADE needs it reset to opaque.
    if ( animation == Animation.FADE )
      paint.setAlpha( 255 );

    return isdone;
  }

  /**
   * Hook that receives the frame time; the default ignores it.
   */
  protected void drawTime( Canvas canvas, Paint paint, long time )
  {
    draw( canvas, paint );
  }

  protected void draw( Canvas canvas, Paint paint )
  {
    // Centered on the origin because render has already translated the canvas.
    canvas.drawBitmap( bmp, -bmp.getWidth()/2, -bmp.getHeight()/2, paint );
  }
}
