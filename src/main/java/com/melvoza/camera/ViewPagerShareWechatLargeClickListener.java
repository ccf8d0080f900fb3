/*
 * Hands each click on its view, with that view, to the view pager activity's
 * onShareWechatLargeClick.
 */
package com.melvoza.camera;

import android.view.View;

final class ViewPagerShareWechatLargeClickListener implements View.OnClickListener {

   private final ViewPagerActivity activity;

   private ViewPagerShareWechatLargeClickListener(ViewPagerActivity activity) {
      this.activity = activity;
   }

   /**
    * Returns a fresh listener each call, bound to the given activity.
    */
   public static View.OnClickListener create(ViewPagerActivity activity) {
      return new ViewPagerShareWechatLargeClickListener(activity);
   }

   @Override
   public void onClick(View view) {
      activity.onShareWechatLargeClick(view);
   }
}
