package com.melvoza.camera;

/**
 * Posted work that shows the activity's content panel when it runs.
 */
final class ViewPagerRunnable implements Runnable {

   private final ViewPagerActivity activity;

   private ViewPagerRunnable(ViewPagerActivity activity) {
      this.activity = activity;
   }

   public static Runnable create(ViewPagerActivity activity) {
      return new ViewPagerRunnable(activity);
   }

   @Override
   public void run() {
      activity.showContentPanel();
   }
}
