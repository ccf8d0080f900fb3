/*
 * Forwards each click, with its view, to the view pager activity's onDoneClick.
 */
package com.melvoza.camera;

import android.view.View;

final class ViewPagerDoneClickListener implements View.OnClickListener {

   /**
    * Final and set only in the private constructor, which is reached through create.
    */
   private final ViewPagerActivity activity;

   private ViewPagerDoneClickListener(ViewPagerActivity activity) {
      this.activity = activity;
   }

   public static View.OnClickListener create(ViewPagerActivity activity) {
      return new ViewPagerDoneClickListener(activity);
   }

   @Override
   public void onClick(View view) {
      activity.onDoneClick(view);
   }
}
