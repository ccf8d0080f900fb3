/*
 * Forwards each click to the view pager activity's onBoldClick with the clicked view; the activity
 * does all the work.
 */
package com.melvoza.camera;

import android.view.View;

final class ViewPagerBoldClickListener implements View.OnClickListener {

    private final ViewPagerActivity activity;

    private ViewPagerBoldClickListener(ViewPagerActivity activity) {
        this.activity = activity;
    }

    /**
     * Returns a fresh instance per call.
     */
    public static View.OnClickListener create(ViewPagerActivity activity) {
        return new ViewPagerBoldClickListener(activity);
    }

    @Override
    public void onClick(View view) {
        activity.onBoldClick(view);
    }
}
