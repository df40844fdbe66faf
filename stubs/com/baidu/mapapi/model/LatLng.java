/* Stand-in for the Baidu map SDK, which no registry serves: a map point. */
package com.baidu.mapapi.model;

/**
 * A latitude/longitude pair in degrees.
 */
public class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
