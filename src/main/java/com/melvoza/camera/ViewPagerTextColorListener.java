/*
 * Hands each value from a StringValueCallback to the static ViewPagerActivity.onTextColorSelected,
 * along with the activity captured at creation, so the chosen colour string reaches that activity
 * unchanged.
 */
package com.melvoza.camera;

import com.melvoza.camera.callback.StringValueCallback;

final class ViewPagerTextColorListener implements StringValueCallback {

   private final ViewPagerActivity activity;

   private ViewPagerTextColorListener(ViewPagerActivity activity) {
      this.activity = activity;
   }

   public static StringValueCallback create(ViewPagerActivity activity) {
      return new ViewPagerTextColorListener(activity);
   }

   @Override
   public void onValueChanged(String value) {
      ViewPagerActivity.onTextColorSelected(activity, value);
   }
}
