package com.melvoza.camera;

import android.view.View;

/**
 * Sends clicks on the switch view to the activity's onEditPanelTouch handler, passing that view.
 */
final class ViewPagerFontStyleClickListener implements View.OnClickListener {

   private final ViewPagerActivity activity;

   private ViewPagerFontStyleClickListener(ViewPagerActivity activity) {
      this.activity = activity;
   }

   public static View.OnClickListener create(ViewPagerActivity activity) {
      return new ViewPagerFontStyleClickListener(activity);
   }

   @Override
   public void onClick(View view) {
      activity.onEditPanelTouch(view);
   }
}
