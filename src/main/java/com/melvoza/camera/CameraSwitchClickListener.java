/*
 * Forwards each click to CameraActivity.onSwitchCameraClick, which toggles between front and back
 * cameras. It is built only through create and keeps a strong reference to the activity.
 */
package com.melvoza.camera;

import android.view.View;

final class CameraSwitchClickListener implements View.OnClickListener {
    private final CameraActivity activity;

    private CameraSwitchClickListener(CameraActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(CameraActivity activity) {
        return new CameraSwitchClickListener(activity);
    }


    @Override
    public void onClick(View view) {
        this.activity.onSwitchCameraClick(view);
    }

}
