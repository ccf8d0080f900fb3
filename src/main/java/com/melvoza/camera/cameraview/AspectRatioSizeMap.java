/*
 * Groups camera sizes by aspect ratio, each ratio keyed to a TreeSet ordered by CameraSize area,
 * smallest first. Callers clear it, refill it size by size, then read its ratios and the sorted
 * set for a chosen ratio.
 */
package com.melvoza.camera.cameraview;

import android.support.v4.util.ArrayMap;

import java.util.Iterator;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

class AspectRatioSizeMap {

    private final ArrayMap<AspectRatio, SortedSet<CameraSize>> sizesByRatio = new ArrayMap<>();

    /**
     * Puts the size under the first existing ratio whose matches accepts it, and returns false
     * when that set already holds it. If no ratio matches, a new key is made.
     */
    public boolean addSize(CameraSize size) {
        Iterator<AspectRatio> iterator = this.sizesByRatio.keySet().iterator();

        boolean added;
        while(iterator.hasNext()) {
            AspectRatio ratio = iterator.next();
            if(ratio.matches(size)) {
                SortedSet<CameraSize> sizes = this.sizesByRatio.get(ratio);
                if(sizes.contains(size)) {
                    added = false;
                } else {
                    sizes.add(size);
                    added = true;
                }

                return added;
            }
        }

        TreeSet<CameraSize> newSizes = new TreeSet<>();
        newSizes.add(size);


        // The new key is built from the size's own width and height, so later sizes of that ratio
        // can join it.
        this.sizesByRatio.put(AspectRatio.of(size.getWidth(), size.getHeight()), newSizes);
        added = true;
        return added;
    }


    /**
     * Returns the map's own key set, not a copy, so removeRatio changes what callers see.
     */
    Set<AspectRatio> getRatios() {
        return this.sizesByRatio.keySet();
    }


    /**
     * Null when the ratio has no entry; DCameraView checks for that.
     */
    SortedSet<CameraSize> getSizes(AspectRatio ratio) {
        return this.sizesByRatio.get(ratio);
    }


    void clear() {
        this.sizesByRatio.clear();
    }


    public void removeRatio(AspectRatio ratio) {
        this.sizesByRatio.remove(ratio);
    }
}
