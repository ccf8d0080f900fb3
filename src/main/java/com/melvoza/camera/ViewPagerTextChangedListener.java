/*
 * Adapts MEditText's change callback to the ViewPagerActivity given to create, forwarding the edit
 * text, its character sequence and charSize unchanged; there is one instance per activity, held
 * strongly.
 */
package com.melvoza.camera;

import com.melvoza.camera.widget.MEditText;

final class ViewPagerTextChangedListener implements MEditText.MEditTextListener {

   private final ViewPagerActivity activity;

   private ViewPagerTextChangedListener(ViewPagerActivity activity) {
      this.activity = activity;
   }

   public static MEditText.MEditTextListener create(ViewPagerActivity activity) {
      return new ViewPagerTextChangedListener(activity);
   }

   @Override
   public void onTextChanged(MEditText mEditText, CharSequence charSequence, int charSize) {
      activity.onTextChanged(mEditText, charSequence, charSize);
   }
}
