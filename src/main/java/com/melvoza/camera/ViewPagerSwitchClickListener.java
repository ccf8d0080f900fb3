package com.melvoza.camera;

import android.view.View;

/**
 * Sends clicks on the switch view to the activity's onEditPanelTouch handler, passing that view.
 */
final class ViewPagerSwitchClickListener implements View.OnClickListener {

   private final ViewPagerActivity activity;

   private ViewPagerSwitchClickListener(ViewPagerActivity activity) {
      this.activity = activity;
   }

   public static View.OnClickListener create(ViewPagerActivity activity) {
      return new ViewPagerSwitchClickListener(activity);
   }

   @Override
   public void onClick(View view) {
      activity.onEditPanelTouch(view);
   }
}
