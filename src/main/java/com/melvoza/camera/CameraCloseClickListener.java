/*
 * Forwards each click on its view, with that view, to the camera activity's onCloseClick; it holds
 * no state of its own.
 */
package com.melvoza.camera;

import android.view.View;

final class CameraCloseClickListener implements View.OnClickListener {

   private final CameraActivity activity;

   private CameraCloseClickListener(CameraActivity activity) {
      this.activity = activity;
   }

   public static View.OnClickListener create(CameraActivity activity) {
      return new CameraCloseClickListener(activity);
   }

   @Override
   public void onClick(View view) {
      activity.onCloseClick(view);
   }
}
