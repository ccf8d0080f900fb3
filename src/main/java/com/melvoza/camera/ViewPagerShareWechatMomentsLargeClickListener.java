/*
 * Forwards each click on its view to the view pager activity's onShareWechatMomentsLargeClick,
 * passing that view along.
 */
package com.melvoza.camera;

import android.view.View;

final class ViewPagerShareWechatMomentsLargeClickListener implements View.OnClickListener {

   private final ViewPagerActivity activity;

   private ViewPagerShareWechatMomentsLargeClickListener(ViewPagerActivity activity) {
      this.activity = activity;
   }

   public static View.OnClickListener create(ViewPagerActivity activity) {
      return new ViewPagerShareWechatMomentsLargeClickListener(activity);
   }

   /**
    * Does no work itself; the behaviour lives entirely in the activity method.
    */
   @Override
   public void onClick(View view) {
      activity.onShareWechatMomentsLargeClick(view);
   }
}
