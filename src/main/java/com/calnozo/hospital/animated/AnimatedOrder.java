/*
 * Models a timed delivery order shown as a card that slides in from the right to a slot, holds
 * per-item required and delivered counts, and moves from NEW to OPEN, then to READY, FAILED or
 * DELIVERED. Transitions report to the host activity through points, penalties and message checks.
 * drawTime checks the deadline on every frame and draws the card with a status icon, a face chosen
 * by elapsed time and a shrinking countdown bar. A static counter shared by all orders spreads
 * their destination cells.
 */
package com.calnozo.hospital.animated;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.calnozo.hospital.activities.MainActivity;
import com.calnozo.hospital.c2m.C2MValues;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class AnimatedOrder extends AnimatedElement implements Iterable<int[]>
{
  public static enum State { NEW, OPEN, READY, FAILED, DELIVERED };
  public static final float SPEED = 0.002f;
  /**
   * Shared by every order and incremented once per construction, so successive orders get
   * different columns.
   */
  private static int last_house = 0;
  private static int[] last_item = new int[4];
  /**
   * Each entry is {app, type, required count, delivered count}; needsItem and addItem compare
   * indices 2 and 3.
   */
  private List<int[]> items;
  private int desty;
  private State state;
  private boolean taken = false;
  private long finish_time, dest_time, start_time, fail_time;
  private Bitmap[] bmps;
  private MainActivity activity;
  private int destx;

  public AnimatedOrder( MainActivity context, Bitmap bitmap, Bitmap[] _bmps, float dest_x, float dest_y, float _parent_width, float _parent_height, long time, long duration, int level )
  {
    super( bitmap, dest_x, dest_y, _parent_width, _parent_height, Animation.FLY_RIGHT, time );

    activity = context;
    dest_time = time;
    start_time = time;
    finish_time = duration;
    bmps = _bmps;
    state = State.NEW;

    items = new LinkedList<int[]>();

    // Row is the pizzeria row minus a random offset in 0 to zone+2, so higher levels can reach
    // farther rows.
    desty = MainActivity.PIZZERIA_ROW - (int)(Math.random()*50)%(C2MValues.DELIVERY_ZONE_BY_LEVEL[activity.getLevel()]+3);
    // Example: last_house 2 and desty 4 give (6-4+7)%7 = 2.
    destx = (last_house*3-desty+7)%7;
    // An order may not target the pizzeria cell itself, so it moves up one row and recomputes the
    // column.
    if ( destx == MainActivity.PIZZERIA_COL && desty == MainActivity.PIZZERIA_ROW )
    {
      desty--;
      destx = (last_house*3-desty+7)%7;
    }

    last_house++;

    for ( int i = 0; i < items.size(); i++ )
    {
      if ( items.get(i)[2] == 0 )
      {
        items.remove(i);
        i--;
      }
    }
  }

  @Override
  public Iterator<int[]> iterator()
  {
    return items.iterator();
  }

  public boolean isTaken()
  {
    return taken;
  }

  public void take()
  {
    taken = true;
  }

  public void deliver()
  {
    state = State.DELIVERED;

    activity.addMoney( 0 );
    activity.addPoints( C2MValues.EMERGENCY_ANSWERED_POINT_BONUS );
  }

  public int getColumn()
  {
    return destx;
  }

  public int getRow()
  {
    return desty;
  }

  public boolean isNew()
  {
    return state == State.NEW;
  }

  public void addItem( int app, int type )
  {
    if ( !needsItem( app, type ) )
      return;

    // App 0 is counted as app 1, matching needsItem, so both methods look up the same entry.
    if ( app == 0 )
      app = 1;

    boolean lastitem = true;

    for ( int[] idat : items )
    {
      if ( idat[0] == app && idat[1] == type )
        idat[3]++;

      // Checked after the increment, so the item just added can be the one that completes the
      // order.
      if ( idat[2] != idat[3] )
        lastitem = false;
    }

    if ( lastitem )
    {
      state = State.READY;
      activity.checkMessage( 9 );
    }
    else
      activity.checkMessage( 7 );
  }

  public boolean needsItem( int app, int type )
  {
    if ( app == 0 )
      app = 1;

    for ( int[] idat : items )
      if ( idat[0] == app && idat[1] == type && idat[2] > idat[3] )
        return true;

    return false;
  }

  public boolean checkFailed( long time )
  {
    if ( state == State.FAILED )
      return true;

    if ( state == State.DELIVERED )
      return false;

    // Once FAILED the first check returns early, so the penalty and fail_time are applied only
    // once; delivered orders never time out.
    if ( time-start_time > finish_time )
    {
      state = State.FAILED;
      activity.subtractPoints( C2MValues.EMERGENCY_IGNORED_PENALTY );
      fail_time = time;
      activity.checkMessage( 20 );
      return true;
    }

    return false;
  }

  public boolean isFailed()
  {
    return state == State.FAILED;
  }

  public boolean isReady()
  {
    return state == State.READY;
  }

  public boolean isDelivered()
  {
    return state == State.DELIVERED;
  }

  public void setIndex( int index, long time )
  {
    // Uses the old x before setX moves it: moving from 0.9 to slot 2 (0.5) gives 0.4/0.002 = 200
    // ms of slide.
    dest_time = (long) ( (x-index*0.2f+0.1f)/SPEED ) + time;
    super.setX( index*0.2f+0.1f );
  }

  public void setBMPS( Bitmap[] _bmps )
  {
    bmps = _bmps;
  }

  public void select()
  {
    if ( state == State.NEW )
      state = State.OPEN;
  }

  public float getRemaining( long time )
  {
    // Fraction of time left, floored at 0: with duration 10000 and 2500 ms elapsed it returns
    // 0.75.
    return (float) Math.max( 0, finish_time - time + start_time ) / finish_time;
  }

  public boolean render( Canvas canvas, Paint paint, long time )
  {
    // Reports true only once the slide-in has reached its slot.
    return super.render( canvas, paint, time ) && time >= dest_time;
  }

  @Override
  protected void drawTime( Canvas canvas, Paint paint, long time )
  {
    checkFailed( time );

    // Waits one second past the deadline and starts the exit only once, guarded by isAnimatingOut.
    if ( state == State.FAILED && time - start_time > finish_time + 1000 && !isAnimatingOut() )
    {
      animate( Animation.FLY_LEFT, time );
      animateOut( time );
    }

    Bitmap statusbmp = null;

    if ( state == State.NEW )
      statusbmp = bmps[0];
    else if ( state == State.OPEN )
      statusbmp = bmps[1];
    else if ( state == State.FAILED )
      statusbmp = bmps[3];
    else
      statusbmp = bmps[2];

    // Face steps through bmps[4..6]: half the duration elapsed gives 1.25, cast to 1, so bmps[5];
    // the cap of 2 holds the last face after 80%.
    Bitmap facebmp = bmps[ 4+(int)Math.min((time-start_time)*2.5f/finish_time,2) ];
    Bitmap barbmp = bmps[7];

    // The offset shrinks to zero exactly at dest_time, which gives the slide from the right.
    if ( time < dest_time )
      canvas.translate( parent_width*(dest_time - time)*SPEED, 0 );

    canvas.drawBitmap( bmp, -bmp.getWidth()/2, -bmp.getHeight()/2, paint );
    canvas.drawBitmap( statusbmp, -statusbmp.getWidth()/2, -bmp.getHeight()*89/382, paint );
    canvas.drawBitmap( facebmp, -facebmp.getWidth()/2, bmp.getHeight()*-7/382, paint );
    canvas.drawBitmap( barbmp, -barbmp.getWidth()/2, bmp.getHeight()*107/382, paint );
    paint.setColor( 0xff00eeff );
    // The right edge goes from +121/308 of the width at full time to -121/308 at zero, emptying
    // the bar.
    canvas.drawRect( -bmp.getWidth()*121/308, bmp.getHeight()*116/382, bmp.getWidth()*(242*getRemaining(time)-121)/308, bmp.getHeight()*156/382, paint );
  }
}
