package com.melvoza.camera;

import com.melvoza.camera.view.CustomSeekBar;

final class ViewPagerSeekBarListener implements CustomSeekBar.SeekBarListener {

   private final ViewPagerActivity activity;

   private ViewPagerSeekBarListener(ViewPagerActivity activity) {
      this.activity = activity;
   }

   public static CustomSeekBar.SeekBarListener create(ViewPagerActivity activity) {
      return new ViewPagerSeekBarListener(activity);
   }

   @Override
   public void onProgressChanged(int progress) {
      ViewPagerActivity.onFontSizeChanged(activity, progress);
   }
}
