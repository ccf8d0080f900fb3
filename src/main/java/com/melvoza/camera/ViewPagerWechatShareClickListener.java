/*
 * Sends each click, with its view, to the view pager activity's onWechatShareClick; the listener
 * holds only the activity.
 */
package com.melvoza.camera;

import android.view.View;

final class ViewPagerWechatShareClickListener implements View.OnClickListener {

   private final ViewPagerActivity activity;

   private ViewPagerWechatShareClickListener(ViewPagerActivity activity) {
      this.activity = activity;
   }

   /**
    * New instance per call.
    */
   public static View.OnClickListener create(ViewPagerActivity activity) {
      return new ViewPagerWechatShareClickListener(activity);
   }

   @Override
   public void onClick(View view) {
      activity.onWechatShareClick(view);
   }
}
