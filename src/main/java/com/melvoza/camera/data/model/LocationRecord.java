/*
 * A plain Serializable holder with getters and setters and no logic, nested inside EditItem rather
 * than stored as its own model.
 */
package com.melvoza.camera.data.model;

import java.io.Serializable;
import java.util.List;

/**
 * Where an item was taken, and the elements put on its image.
 */
public class LocationRecord implements Serializable {

    /**
     * The coordinates are strings, not numbers, so they must be parsed before any arithmetic.
     */
    private String longitude;
    private String latitude;
    private String address;
    private String poiName;
    /**
     * Null until set; ElementItem is Serializable, so a serializable list of them can travel with
     * the record.
     */
    private List<ElementItem> elements;

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPoiName() {
        return poiName;
    }

    public void setPoiName(String poiName) {
        this.poiName = poiName;
    }

    public List<ElementItem> getElements() {
        return elements;
    }

    public void setElements(List<ElementItem> elements) {
        this.elements = elements;
    }
}
