/*
 * Passes each click, with the clicked view, to the camera activity's onFlashClick.
 */
package com.melvoza.camera;

import android.view.View;

final class CameraFlashClickListener implements View.OnClickListener {

   private final CameraActivity activity;

   private CameraFlashClickListener(CameraActivity activity) {
      this.activity = activity;
   }

   /**
    * Each call makes a new listener bound to the given activity.
    */
   public static View.OnClickListener create(CameraActivity activity) {
      return new CameraFlashClickListener(activity);
   }

   @Override
   public void onClick(View view) {
      activity.onFlashClick(view);
   }
}
