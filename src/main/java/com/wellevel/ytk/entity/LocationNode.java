/*
 * Holds an immutable navigation target: latitude, longitude and a name, all fixed at construction.
 * No range check is made on the coordinates.
 */
package com.wellevel.ytk.entity;

/**
 * 导航目的地
 */
public class LocationNode {
    private final double lat;
    private final double lng;
    private final String name;

    public LocationNode(double lat, double lng, String name) {
        this.lat = lat;
        this.lng = lng;
        this.name = name;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public String getName() {
        return name;
    }
}
