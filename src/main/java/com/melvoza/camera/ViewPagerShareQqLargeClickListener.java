/*
 * Forwards each click on its view to the view pager activity's onShareQqLargeClick, passing the
 * view.
 */
package com.melvoza.camera;

import android.view.View;

final class ViewPagerShareQqLargeClickListener implements View.OnClickListener {

   /**
    * A strong reference that keeps the activity reachable while a view holds this listener.
    */
   private final ViewPagerActivity activity;

   private ViewPagerShareQqLargeClickListener(ViewPagerActivity activity) {
      this.activity = activity;
   }

   public static View.OnClickListener create(ViewPagerActivity activity) {
      return new ViewPagerShareQqLargeClickListener(activity);
   }

   @Override
   public void onClick(View view) {
      activity.onShareQqLargeClick(view);
   }
}
