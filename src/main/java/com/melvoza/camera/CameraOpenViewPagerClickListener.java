/*
 * Routes each click on its view to the camera activity's openViewPager, passing the clicked view.
 */
package com.melvoza.camera;

import android.view.View;

final class CameraOpenViewPagerClickListener implements View.OnClickListener {

   /**
    * A strong reference, so the activity stays reachable while any view holds this listener.
    */
   private final CameraActivity activity;

   private CameraOpenViewPagerClickListener(CameraActivity activity) {
      this.activity = activity;
   }

   public static View.OnClickListener create(CameraActivity activity) {
      return new CameraOpenViewPagerClickListener(activity);
   }

   @Override
   public void onClick(View view) {
      activity.openViewPager(view);
   }
}
