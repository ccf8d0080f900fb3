package com.melvoza.camera;

import android.view.View;

/**
 * Sends clicks on the font style view to the activity's onFontStyleClick handler, passing that
 * view.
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
      activity.onFontStyleClick(view);
   }
}
