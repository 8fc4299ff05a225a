/*
 * Draws an animated sprite with one or two slot markers below it, showing a full bitmap while the
 * activity holds a pending delivery item for this element's index. Positioning and animation come
 * from AnimatedElement; only draw is overridden, and it runs with the canvas already moved to the
 * sprite's center, so slot offsets are relative to that center. Delivery state is queried from the
 * activity on every frame rather than stored.
 */
package com.calnozo.hospital.animated;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.calnozo.hospital.activities.MainActivity;

public class AnimatedDelivery extends AnimatedElement {
  private Bitmap fullslot, emptyslot;
  private int index;
  private MainActivity activity;

  public AnimatedDelivery( MainActivity context, int resource, Bitmap empty, Bitmap full, float dest_x, float dest_y, float _parent_width, float _parent_height, Animation type, long delay, int _index )
  {
    super( context, resource, dest_x, dest_y, _parent_width, _parent_height, type, delay );
    activity = context;
    fullslot = full;
    emptyslot = empty;
    index = _index;
  }

  @Override
  protected void draw( Canvas canvas, Paint paint )
  {
    super.draw( canvas, paint );

    if ( activity.getDeliverySlots() == 1 )
    {
      Bitmap slot1 = emptyslot;
      // An item counts as pending when it exists and is neither delivered nor failed; only then is
      // the full bitmap shown.
      if ( activity.getDeliveryItem( index, 0 ) != null && !activity.getDeliveryItem( index, 0 ).isDelivered() && !activity.getDeliveryItem( index, 0 ).isFailed() )
        slot1 = fullslot;
      
      canvas.drawBitmap( slot1, -slot1.getWidth()/2, bmp.getHeight()*2/9, paint );      
    }
    else
    {
      Bitmap slot1 = emptyslot;
      Bitmap slot2 = emptyslot;
      if ( activity.getDeliveryItem( index, 0 ) != null )
      {
        if ( !activity.getDeliveryItem( index, 0 ).isDelivered() && !activity.getDeliveryItem( index, 0 ).isFailed() )
          slot1 = fullslot;
        // If slot 1 returns the same object as slot 0, the second marker stays empty so one item
        // is not shown twice. A null slot 0 leaves both markers empty.
        if ( activity.getDeliveryItem( index, 1 ) != activity.getDeliveryItem( index, 0 ) && !activity.getDeliveryItem( index, 1 ).isDelivered() && !activity.getDeliveryItem( index, 1 ).isFailed() )
          slot2 = fullslot;
      }
      // Each marker sits 1/11 of its width from the center line, leaving a gap of 2/11 width; with
      // a 44px slot they span -48..-4 and 4..48, both 2/9 of the sprite height below center.
      canvas.drawBitmap( slot1, -slot1.getWidth()*12/11, bmp.getHeight()*2/9, paint );
      canvas.drawBitmap( slot2, slot2.getWidth()*1/11, bmp.getHeight()*2/9, paint );
    }
  }
}
