/*
 * An RxJava Action1 that hands each Throwable it receives to the view pager activity's onError.
 */
package com.melvoza.camera;

import rx.functions.Action1;

final class ViewPagerErrorCallback implements Action1<Throwable> {

   private final ViewPagerActivity activity;

   private ViewPagerErrorCallback(ViewPagerActivity activity) {
      this.activity = activity;
   }

   public static Action1<Throwable> create(ViewPagerActivity activity) {
      return new ViewPagerErrorCallback(activity);
   }

   /**
    * Runs on whatever thread delivers the error.
    */
   @Override
   public void call(Throwable throwable) {
      activity.onError(throwable);
   }
}
