/*
 * Forwards each click on its view to the view pager activity's onItalicClick along with that view.
 */
package com.melvoza.camera;

import android.view.View;

final class ViewPagerItalicClickListener implements View.OnClickListener {

    private final ViewPagerActivity activity;

    private ViewPagerItalicClickListener(ViewPagerActivity activity) {
        this.activity = activity;
    }

    /**
     * Returns a new listener per call.
     */
    public static View.OnClickListener create(ViewPagerActivity activity) {
        return new ViewPagerItalicClickListener(activity);
    }

    @Override
    public void onClick(View view) {
        activity.onItalicClick(view);
    }
}
