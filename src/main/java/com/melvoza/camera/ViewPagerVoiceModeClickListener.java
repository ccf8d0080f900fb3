/*
 * Forwards each click to the view pager activity's switchToVoiceMode, passing the clicked view.
 */
package com.melvoza.camera;

import android.view.View;

final class ViewPagerVoiceModeClickListener implements View.OnClickListener {

   private final ViewPagerActivity activity;

   private ViewPagerVoiceModeClickListener(ViewPagerActivity activity) {
      this.activity = activity;
   }

   /**
    * Each call creates a listener bound to the given activity.
    */
   public static View.OnClickListener create(ViewPagerActivity activity) {
      return new ViewPagerVoiceModeClickListener(activity);
   }

   @Override
   public void onClick(View view) {
      activity.switchToVoiceMode(view);
   }
}
