/*
 * Feeds each CustomSeekBar progress change to the static ViewPagerActivity.onFontSizeChanged,
 * together with the activity given to create; the progress passes unchanged and the activity stays
 * strongly referenced.
 */
package com.melvoza.camera;

import com.melvoza.camera.view.CustomSeekBar;

final class ViewPagerFontSizeListener implements CustomSeekBar.SeekBarListener {

   private final ViewPagerActivity activity;

   private ViewPagerFontSizeListener(ViewPagerActivity activity) {
      this.activity = activity;
   }

   public static CustomSeekBar.SeekBarListener create(ViewPagerActivity activity) {
      return new ViewPagerFontSizeListener(activity);
   }

   @Override
   public void onProgressChanged(int progress) {
      ViewPagerActivity.onFontSizeChanged(activity, progress);
   }
}
