/* Stand-in for the Baidu map SDK, which no registry serves: global set-up. */
package com.baidu.mapapi;

import android.content.Context;

/**
 * Holds the SDK's global state: the privacy agreement and the coordinate system that map
 * coordinates (e.g. navigation points) are given in.
 */
public class SDKInitializer {
    private static boolean agreePrivacy;
    private static CoordType coordType = CoordType.BD09LL;

    private SDKInitializer() {
    }

    public static void setAgreePrivacy(Context context, boolean agree) {
        agreePrivacy = agree;
    }

    /**
     * Checks the privacy agreement; the stand-in needs no other set-up.
     *
     * @throws IllegalStateException when the privacy agreement has not been accepted through
     *                               {@link #setAgreePrivacy(Context, boolean)}
     */
    public static void initialize(Context context) {
        if (!agreePrivacy) {
            throw new IllegalStateException("SDKInitializer.setAgreePrivacy(context, true) has not been called");
        }
    }

    public static void setCoordType(CoordType type) {
        coordType = type;
    }

    /** BD09LL unless set otherwise. */
    public static CoordType getCoordType() {
        return coordType;
    }
}
