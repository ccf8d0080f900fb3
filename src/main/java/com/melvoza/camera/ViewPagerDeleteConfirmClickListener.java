/*
 * A dialog button listener that passes the dialog and the pressed button to the view pager
 * activity's onDeleteConfirmed.
 */
package com.melvoza.camera;

import android.content.DialogInterface;

final class ViewPagerDeleteConfirmClickListener implements DialogInterface.OnClickListener {

   private final ViewPagerActivity activity;

   private ViewPagerDeleteConfirmClickListener(ViewPagerActivity activity) {
      this.activity = activity;
   }

   public static DialogInterface.OnClickListener create(ViewPagerActivity activity) {
      return new ViewPagerDeleteConfirmClickListener(activity);
   }

   /**
    * which is the dialog's button code or item position, forwarded unchanged for the activity to
    * interpret.
    */
   @Override
   public void onClick(DialogInterface dialog, int which) {
      activity.onDeleteConfirmed(dialog, which);
   }
}
