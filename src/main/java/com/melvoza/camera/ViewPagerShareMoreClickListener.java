/*
 * Routes each click on its view to the view pager activity's onShareMoreClick with the clicked
 * view.
 */
package com.melvoza.camera;

import android.view.View;

final class ViewPagerShareMoreClickListener implements View.OnClickListener {

   private final ViewPagerActivity activity;

   private ViewPagerShareMoreClickListener(ViewPagerActivity activity) {
      this.activity = activity;
   }

   /**
    * Each call builds a separate listener for the given activity.
    */
   public static View.OnClickListener create(ViewPagerActivity activity) {
      return new ViewPagerShareMoreClickListener(activity);
   }

   @Override
   public void onClick(View view) {
      activity.onShareMoreClick(view);
   }
}
