/*
 * Passes each click, with its view, to the view pager activity's onQqShareClick.
 */
package com.melvoza.camera;

import android.view.View;

final class ViewPagerQqShareClickListener implements View.OnClickListener {

   private final ViewPagerActivity activity;

   private ViewPagerQqShareClickListener(ViewPagerActivity activity) {
      this.activity = activity;
   }

   /**
    * Factory for the private constructor; one new listener per call.
    */
   public static View.OnClickListener create(ViewPagerActivity activity) {
      return new ViewPagerQqShareClickListener(activity);
   }

   @Override
   public void onClick(View view) {
      activity.onQqShareClick(view);
   }
}
