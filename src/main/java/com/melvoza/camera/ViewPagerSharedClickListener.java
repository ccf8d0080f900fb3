package com.melvoza.camera;

import android.view.View;

/**
 * Stateless shared instance; unlike ViewPagerStaticClickListener it calls access$3300, not
 * access$3200.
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
      ViewPagerActivity.access$3300(view);
   }
}
