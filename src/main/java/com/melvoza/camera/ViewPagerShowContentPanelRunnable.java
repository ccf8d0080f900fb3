/*
 * A Runnable that calls the view pager activity's showContentPanel when run.
 */
package com.melvoza.camera;

final class ViewPagerShowContentPanelRunnable implements Runnable {

   private final ViewPagerActivity activity;

   private ViewPagerShowContentPanelRunnable(ViewPagerActivity activity) {
      this.activity = activity;
   }

   public static Runnable create(ViewPagerActivity activity) {
      return new ViewPagerShowContentPanelRunnable(activity);
   }

   /**
    * Runs on whichever thread executes it; it does no thread switching itself.
    */
   @Override
   public void run() {
      activity.showContentPanel();
   }
}
