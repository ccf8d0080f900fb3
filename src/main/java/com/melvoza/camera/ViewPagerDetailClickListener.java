/*
 * Sends clicks to the static ViewPagerActivity.onDetailClick with the clicked view unchanged;
 * because that call needs no activity object, getInstance returns one instance to all callers.
 */
package com.melvoza.camera;

import android.view.View;

/**
 * Stateless shared instance; unlike ViewPagerInputClickListener it calls onDetailClick, not
 * onInputClick.
 */
final class ViewPagerDetailClickListener implements View.OnClickListener {

   private static final ViewPagerDetailClickListener INSTANCE = new ViewPagerDetailClickListener();

   private ViewPagerDetailClickListener() {
   }

   public static View.OnClickListener getInstance() {
      return INSTANCE;
   }

   @Override
   public void onClick(View view) {
      ViewPagerActivity.onDetailClick(view);
   }
}
