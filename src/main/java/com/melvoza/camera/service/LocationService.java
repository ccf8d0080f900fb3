/*
 * Keeps one AMap location client per process behind a lazily created singleton and fans each fix
 * out to a list of listeners. Callers register with addListener, then call start for continuous
 * updates or startLocation for one fix, and stop or destroy when done. The option object is shared
 * state: startLocation changes it, and setOption replaces it and pushes it to the client.
 */
package com.melvoza.camera.service;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

import java.util.ArrayList;
import java.util.List;

/**
 * One AMap location client for the app. It is the client's listener and hands each fix to every
 * registered listener.
 */
public class LocationService implements AMapLocationListener {

    private static LocationService instance;

    private final AMapLocationClient client;
    private AMapLocationClientOption option;
    private final List<AMapLocationListener> listeners = new ArrayList<>();

    private LocationService(Context context) {
        // The application context is used so that the long-lived singleton keeps no activity
        // alive.
        client = new AMapLocationClient(context.getApplicationContext());
        option = new AMapLocationClientOption();
        client.setLocationOption(option);
        client.setLocationListener(this);
    }

    public static synchronized LocationService getInstance(Context context) {
        if (instance == null) {
            instance = new LocationService(context);
        }
        return instance;
    }

    public void addListener(AMapLocationListener listener) {
        // A listener added twice is stored once, so it gets each fix once and a single
        // removeListener drops it.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(AMapLocationListener listener) {
        listeners.remove(listener);
    }

    public AMapLocationClientOption getOption() {
        return option;
    }

    public void setOption(AMapLocationClientOption option) {
        this.option = option;
        client.setLocationOption(option);
    }

    public void start() {
        client.startLocation();
    }

    public void stop() {
        client.stopLocation();
    }

    /**
     * Asks for a single fix.
     */
    public void startLocation() {
        // This mutates the shared option, so once-only stays set for later start calls until
        // setOption installs another option.
        option.setOnceLocation(true);
        client.setLocationOption(option);
        client.startLocation();
    }

    /**
     * Releases the client; the next getInstance creates a new one.
     */
    public void destroy() {
        client.onDestroy();
        // This locks the same class monitor as the static synchronized getInstance, so clearing
        // cannot interleave with creation.
        synchronized (LocationService.class) {
            instance = null;
        }
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        // Iterating over a copy lets a listener remove itself, or add another, from inside its
        // callback without a ConcurrentModificationException.
        for (AMapLocationListener listener : new ArrayList<>(listeners)) {
            listener.onLocationChanged(location);
        }
    }
}
