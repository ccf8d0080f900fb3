package com.melvoza.camera;

import android.view.MotionEvent;
import android.view.View;

final class ViewPagerTouchListener implements View.OnTouchListener {

   private final ViewPagerActivity activity;

   private ViewPagerTouchListener(ViewPagerActivity activity) {
      this.activity = activity;
   }

   public static View.OnTouchListener create(ViewPagerActivity activity) {
      return new ViewPagerTouchListener(activity);
   }

   @Override
   public boolean onTouch(View v, MotionEvent event) {
      return activity.onRecordTouch(v, event);
   }
}
