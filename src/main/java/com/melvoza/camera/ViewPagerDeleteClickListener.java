/*
 * Hands each click on its view, with that view, to the view pager activity's onDeleteClick.
 */
package com.melvoza.camera;

import android.view.View;

final class ViewPagerDeleteClickListener implements View.OnClickListener {

   private final ViewPagerActivity activity;

   private ViewPagerDeleteClickListener(ViewPagerActivity activity) {
      this.activity = activity;
   }

   /**
    * Bound to one activity; build another listener for a different activity.
    */
   public static View.OnClickListener create(ViewPagerActivity activity) {
      return new ViewPagerDeleteClickListener(activity);
   }

   @Override
   public void onClick(View view) {
      activity.onDeleteClick(view);
   }
}
