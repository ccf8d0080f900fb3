/*
 * Receives EditPhotoFragment's tray-ready callback and passes the tray layout and edit item,
 * unchanged, to the view pager activity's onTrayReady.
 */
package com.melvoza.camera;

import com.melvoza.camera.data.model.EditItem;
import com.melvoza.camera.fragment.EditPhotoFragment;
import com.melvoza.camera.widget.IVContainerTrayLayout;

final class ViewPagerTrayReadyListener implements EditPhotoFragment.TrayReadyListener {

   private final ViewPagerActivity activity;

   private ViewPagerTrayReadyListener(ViewPagerActivity activity) {
      this.activity = activity;
   }

   public static EditPhotoFragment.TrayReadyListener create(ViewPagerActivity activity) {
      return new ViewPagerTrayReadyListener(activity);
   }

   /**
    * Both arguments are forwarded in the same order, so this class adds no checks or conversion.
    */
   @Override
   public void onTrayReady(IVContainerTrayLayout trayLayout, EditItem editItem) {
      activity.onTrayReady(trayLayout, editItem);
   }
}
