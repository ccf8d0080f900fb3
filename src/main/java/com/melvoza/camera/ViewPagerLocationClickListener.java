/*
 * Sends each click, with the clicked view, to the view pager activity's onLocationClick; no logic
 * runs here.
 */
package com.melvoza.camera;

import android.view.View;

final class ViewPagerLocationClickListener implements View.OnClickListener {

   /**
    * Held for the listener's whole lifetime.
    */
   private final ViewPagerActivity activity;

   private ViewPagerLocationClickListener(ViewPagerActivity activity) {
      this.activity = activity;
   }

   public static View.OnClickListener create(ViewPagerActivity activity) {
      return new ViewPagerLocationClickListener(activity);
   }

   @Override
   public void onClick(View view) {
      activity.onLocationClick(view);
   }
}
