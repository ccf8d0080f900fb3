package com.melvoza.camera;

import android.content.DialogInterface;

/**
 * Routes a dialog button press to the activity, passing the dialog and the which index through
 * unchanged.
 */
final class ViewPagerDialogClickListener implements DialogInterface.OnClickListener {

   private final ViewPagerActivity activity;

   private ViewPagerDialogClickListener(ViewPagerActivity activity) {
      this.activity = activity;
   }

   public static DialogInterface.OnClickListener create(ViewPagerActivity activity) {
      return new ViewPagerDialogClickListener(activity);
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
      activity.onDeleteConfirmed(dialog, which);
   }
}
