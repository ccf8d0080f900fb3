package com.melvoza.camera;

import android.view.View;

/**
 * Stateless shared instance; unlike ViewPagerStaticClickListener it calls onDetailClick, not
 * onInputClick.
 */
final class ViewPagerSharedClickListener implements View.OnClickListener {

   private static final ViewPagerSharedClickListener INSTANCE = new ViewPagerSharedClickListener();

   private ViewPagerSharedClickListener() {
   }

   public static View.OnClickListener getInstance() {
      return INSTANCE;
   }

   @Override
   public void onClick(View view) {
      ViewPagerActivity.onDetailClick(view);
   }
}
