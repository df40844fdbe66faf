/* Stand-in for the Baidu map SDK, which no registry serves: coordinate systems. */
package com.baidu.mapapi;

/**
 * The coordinate system the app's coordinates are in.
 */
public enum CoordType {
    /** Baidu's own latitude/longitude, the SDK's default. */
    BD09LL,
    /** China's GCJ-02 ("Mars") coordinates. */
    GCJ02
}
