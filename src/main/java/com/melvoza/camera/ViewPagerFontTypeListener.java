/*
 * Bridges PathCallback to the static ViewPagerActivity.onFontTypeSelected, pairing each selected
 * path, passed as given with null included, with the activity captured by create.
 */
package com.melvoza.camera;

import com.melvoza.camera.callback.PathCallback;

final class ViewPagerFontTypeListener implements PathCallback {

   private final ViewPagerActivity activity;

   private ViewPagerFontTypeListener(ViewPagerActivity activity) {
      this.activity = activity;
   }

   public static PathCallback create(ViewPagerActivity activity) {
      return new ViewPagerFontTypeListener(activity);
   }

   @Override
   public void onPathSelected(String path) {
      ViewPagerActivity.onFontTypeSelected(activity, path);
   }
}
