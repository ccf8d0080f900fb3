/*
 * A stateless click listener that forwards the clicked view to ViewPagerActivity's static
 * onInputClick.
 */
package com.melvoza.camera;

import android.view.View;

final class ViewPagerInputClickListener implements View.OnClickListener {

   /**
    * No activity is held, so one shared instance serves every view.
    */
   private static final ViewPagerInputClickListener INSTANCE = new ViewPagerInputClickListener();

   private ViewPagerInputClickListener() {
   }

   public static View.OnClickListener getInstance() {
      return INSTANCE;
   }

   @Override
   public void onClick(View view) {
      ViewPagerActivity.onInputClick(view);
   }
}
