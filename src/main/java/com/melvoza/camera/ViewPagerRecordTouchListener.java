/*
 * Routes touch events to ViewPagerActivity.onRecordTouch and returns its boolean, so the activity
 * alone decides whether Android treats the touch as consumed; each instance holds its activity
 * strongly.
 */
package com.melvoza.camera;

import android.view.MotionEvent;
import android.view.View;

final class ViewPagerRecordTouchListener implements View.OnTouchListener {

   private final ViewPagerActivity activity;

   private ViewPagerRecordTouchListener(ViewPagerActivity activity) {
      this.activity = activity;
   }

   public static View.OnTouchListener create(ViewPagerActivity activity) {
      return new ViewPagerRecordTouchListener(activity);
   }

   @Override
   public boolean onTouch(View v, MotionEvent event) {
      return activity.onRecordTouch(v, event);
   }
}
