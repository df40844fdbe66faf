/* Stand-in for the Baidu location SDK, which no registry serves: one location fix. */
package com.baidu.location;

/**
 * A location fix as reported by {@link LocationClient}, in the coordinate type its option asks
 * for.
 */
public class BDLocation {
    private final double latitude;
    private final double longitude;
    private final Address address;

    public BDLocation(double latitude, double longitude, Address address) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.address = address;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** Never null; its address is "" when no address is known. */
    public Address getAddress() {
        return address;
    }
}
