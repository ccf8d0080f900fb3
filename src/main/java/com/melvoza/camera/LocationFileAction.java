/*
 * Bridges an RxJava File stream to ViewPagerActivity.attachLocation and is built only through the
 * static create factory. The coordinates are final, so a later location change does not affect an
 * action that already exists. The activity is held by a strong reference for the action's
 * lifetime.
 */
package com.melvoza.camera;

import java.io.File;

import rx.functions.Action1;

/**
 * Passes the longitude and latitude fixed at creation, together with each emitted File, to
 * attachLocation.
 */
final class LocationFileAction implements Action1<File> {
    private final ViewPagerActivity activity;
    private final double longitude;
    private final double latitude;

    private LocationFileAction(ViewPagerActivity activity, double longitude, double latitude) {
        this.activity = activity;
        this.longitude = longitude;
        this.latitude = latitude;
    }

    public static Action1<File> create(ViewPagerActivity activity, double longitude, double latitude) {
        return new LocationFileAction(activity, longitude, latitude);
    }

    @Override
    public void call(File file) {
        this.activity.attachLocation(this.longitude, this.latitude, file);
    }

}
