package com.melvoza.camera;

import com.melvoza.camera.callback.PathCallback;

final class ViewPagerPathListener implements PathCallback {

   private final ViewPagerActivity activity;

   private ViewPagerPathListener(ViewPagerActivity activity) {
      this.activity = activity;
   }

   public static PathCallback create(ViewPagerActivity activity) {
      return new ViewPagerPathListener(activity);
   }

   @Override
   public void onPathSelected(String path) {
      ViewPagerActivity.onFontTypeSelected(activity, path);
   }
}
