/*
 * Forwards each click on its view to the view pager activity's onPickPhotoClick, passing that
 * view.
 */
package com.melvoza.camera;

import android.view.View;

final class ViewPagerPickPhotoClickListener implements View.OnClickListener {

   private final ViewPagerActivity activity;

   private ViewPagerPickPhotoClickListener(ViewPagerActivity activity) {
      this.activity = activity;
   }

   public static View.OnClickListener create(ViewPagerActivity activity) {
      return new ViewPagerPickPhotoClickListener(activity);
   }

   /**
    * Runs on the UI thread, where Android delivers click callbacks.
    */
   @Override
   public void onClick(View view) {
      activity.onPickPhotoClick(view);
   }
}
