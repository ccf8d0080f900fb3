// Stand-in for the ihongqiqu utility library (not served): showing and hiding views.
package com.ihongqiqu.util;

import android.view.View;

public class ViewAnimUtils {

    /**
     * Visible at once, then fades in.
     */
    public static void showAnimated(View view, long duration) {
        view.animate().cancel();
        view.setVisibility(View.VISIBLE);
        view.setAlpha(0f);
        view.animate().alpha(1f).setDuration(duration).start();
    }

    /**
     * Fades out, then gone when the animation ends.
     */
    public static void hideAnimated(final View view, long duration) {
        view.animate().cancel();
        view.animate().alpha(0f).setDuration(duration).withEndAction(new Runnable() {
            @Override
            public void run() {
                view.setVisibility(View.GONE);
                view.setAlpha(1f);
            }
        }).start();
    }

    public static void expand(View view) {
        view.setVisibility(View.VISIBLE);
    }

    public static void collapse(View view) {
        view.setVisibility(View.GONE);
    }

    public static void hide(View view) {
        view.setVisibility(View.GONE);
    }
}
