package com.melvoza.camera;

import com.melvoza.camera.widget.IVContainer;

/**
 * Each tap on the container is passed to the activity's onContainerClick together with the
 * container.
 */
final class ViewPagerContainerListener implements IVContainer.ContainerListener {

   private final ViewPagerActivity activity;

   private ViewPagerContainerListener(ViewPagerActivity activity) {
      this.activity = activity;
   }

   public static IVContainer.ContainerListener create(ViewPagerActivity activity) {
      return new ViewPagerContainerListener(activity);
   }

   @Override
   public void onContainerClick(IVContainer container) {
      activity.onContainerClick(container);
   }
}
