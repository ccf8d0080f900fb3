package com.melvoza.camera;

import java.io.File;

import rx.functions.Action1;

/**
 * Passes the two coordinates fixed at creation, in the same order, together with each emitted File
 * to attachLocation.
 */
final class LocationFileAction implements Action1 {
    private final ViewPagerActivity activity;
    private final double first;
    private final double second;

    private LocationFileAction(ViewPagerActivity activity, double first, double second) {
        this.activity = activity;
        this.first = first;
        this.second = second;
    }

    public static Action1 create(ViewPagerActivity activity, double first, double second) {
        return new LocationFileAction(activity, first, second);
    }

    @Override
    public void call(Object file) {
        // Anything other than a File being emitted throws ClassCastException here.
        this.activity.attachLocation(this.first, this.second, (File)file);
    }

}
