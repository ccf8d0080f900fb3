/*
 * Sends each click on its view to the view pager activity's onCloseClick, passing that view
 * unchanged.
 */
package com.melvoza.camera;

import android.view.View;

final class ViewPagerCloseClickListener implements View.OnClickListener {

   /**
    * Set once at construction and never replaced.
    */
   private final ViewPagerActivity activity;

   private ViewPagerCloseClickListener(ViewPagerActivity activity) {
      this.activity = activity;
   }

   public static View.OnClickListener create(ViewPagerActivity activity) {
      return new ViewPagerCloseClickListener(activity);
   }

   @Override
   public void onClick(View view) {
      activity.onCloseClick(view);
   }
}
