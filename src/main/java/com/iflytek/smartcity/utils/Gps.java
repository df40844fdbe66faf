/*
 * Holds a latitude and longitude in public mutable fields, which the getters simply return.
 */
package com.iflytek.smartcity.utils;

/**
 * A latitude/longitude pair.
 */
public class Gps {
    public double lat;
    public double lon;

    public Gps(double lat, double lon) {
        this.lat = lat;
        this.lon = lon;
    }

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }
}
