/*
 * Passes every touch event on its view to the view pager activity's onEditTextTouch.
 */
package com.melvoza.camera;

import android.view.MotionEvent;
import android.view.View;

final class ViewPagerEditTextTouchListener implements View.OnTouchListener {

   private final ViewPagerActivity activity;

   private ViewPagerEditTextTouchListener(ViewPagerActivity activity) {
      this.activity = activity;
   }

   public static View.OnTouchListener create(ViewPagerActivity activity) {
      return new ViewPagerEditTextTouchListener(activity);
   }

   /**
    * The activity's boolean is returned as is; true consumes the event and skips the view's own
    * onTouchEvent.
    */
   @Override
   public boolean onTouch(View v, MotionEvent event) {
      return activity.onEditTextTouch(v, event);
   }
}
