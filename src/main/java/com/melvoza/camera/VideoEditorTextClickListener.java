/*
 * Gives views one shared click handler that calls the static VideoEditorActivity.onTextClick, so
 * no activity object is kept; getInstance hands back the same instance each time.
 */
package com.melvoza.camera;

import android.view.View;

/**
 * Stateless shared instance; it forwards each clicked view to VideoEditorActivity.onTextClick.
 */
final class VideoEditorTextClickListener implements View.OnClickListener {

   private static final VideoEditorTextClickListener INSTANCE = new VideoEditorTextClickListener();

   private VideoEditorTextClickListener() {
   }

   public static View.OnClickListener getInstance() {
      return INSTANCE;
   }

   @Override
   public void onClick(View view) {
      VideoEditorActivity.onTextClick(view);
   }
}
