/*
 * Forwards each click, with the clicked view, to ViewPagerActivity.switchToKeyboardMode. It is
 * built only through create and keeps a strong reference to the activity.
 */
package com.melvoza.camera;

import android.view.View;

final class ViewPagerKeyboardModeClickListener implements View.OnClickListener {
    private final ViewPagerActivity activity;

    private ViewPagerKeyboardModeClickListener(ViewPagerActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(ViewPagerActivity activity) {
        return new ViewPagerKeyboardModeClickListener(activity);
    }

    @Override
    public void onClick(View view) {
        this.activity.switchToKeyboardMode(view);
    }

}
