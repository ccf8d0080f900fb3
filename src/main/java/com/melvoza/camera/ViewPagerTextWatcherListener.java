package com.melvoza.camera;

import com.melvoza.camera.widget.MEditText;

final class ViewPagerTextWatcherListener implements MEditText.MEditTextListener {

   private final ViewPagerActivity activity;

   private ViewPagerTextWatcherListener(ViewPagerActivity activity) {
      this.activity = activity;
   }

   public static MEditText.MEditTextListener create(ViewPagerActivity activity) {
      return new ViewPagerTextWatcherListener(activity);
   }

   @Override
   public void onTextChanged(MEditText mEditText, CharSequence charSequence, int charSize) {
      activity.onTextChanged(mEditText, charSequence, charSize);
   }
}
