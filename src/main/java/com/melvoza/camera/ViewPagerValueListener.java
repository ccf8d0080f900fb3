package com.melvoza.camera;

import com.melvoza.camera.callback.StringValueCallback;

final class ViewPagerValueListener implements StringValueCallback {

   private final ViewPagerActivity activity;

   private ViewPagerValueListener(ViewPagerActivity activity) {
      this.activity = activity;
   }

   public static StringValueCallback create(ViewPagerActivity activity) {
      return new ViewPagerValueListener(activity);
   }

   @Override
   public void onValueChanged(String value) {
      ViewPagerActivity.onTextColorSelected(activity, value);
   }
}
