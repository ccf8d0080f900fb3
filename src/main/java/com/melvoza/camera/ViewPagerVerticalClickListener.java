/*
 * Passes each click on its view, with that view, to the view pager activity's onVerticalClick.
 */
package com.melvoza.camera;

import android.view.View;

final class ViewPagerVerticalClickListener implements View.OnClickListener {

    private final ViewPagerActivity activity;

    private ViewPagerVerticalClickListener(ViewPagerActivity activity) {
        this.activity = activity;
    }

    /**
     * Returns a new listener per call.
     */
    public static View.OnClickListener create(ViewPagerActivity activity) {
        return new ViewPagerVerticalClickListener(activity);
    }

    @Override
    public void onClick(View view) {
        activity.onVerticalClick(view);
    }
}
