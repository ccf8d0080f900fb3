/*
 * Calls the view pager activity's dismissEditor with the clicked view each time its view is
 * clicked.
 */
package com.melvoza.camera;

import android.view.View;

final class ViewPagerDismissEditorClickListener implements View.OnClickListener {

   private final ViewPagerActivity activity;

   private ViewPagerDismissEditorClickListener(ViewPagerActivity activity) {
      this.activity = activity;
   }

   /**
    * Each call returns a new listener tied to that activity.
    */
   public static View.OnClickListener create(ViewPagerActivity activity) {
      return new ViewPagerDismissEditorClickListener(activity);
   }

   @Override
   public void onClick(View view) {
      activity.dismissEditor(view);
   }
}
