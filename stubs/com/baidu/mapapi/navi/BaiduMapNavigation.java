/*
 * Stand-in for the Baidu map SDK, which no registry serves: hands a driving route to the Baidu map
 * app (com.baidu.BaiduMap) through its baidumap:// URI.
 */
package com.baidu.mapapi.navi;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;

/**
 * Opens driving navigation in the Baidu map app.
 */
public class BaiduMapNavigation {
    static final String BAIDU_MAP_PACKAGE = "com.baidu.BaiduMap";

    private BaiduMapNavigation() {
    }

    /**
     * Starts the Baidu map app with a VIEW intent for
     * {@code baidumap://map/direction?origin=latlng:LAT,LNG|name:NAME&destination=...&mode=driving},
     * followed by coord_type (gcj02 or bd09ll) from {@link SDKInitializer#getCoordType()}. Names
     * are URI-encoded.
     *
     * @throws BaiduMapAppNotSupportNaviException when the app is not installed or takes no such
     *                                            intent
     */
    public static void openBaiduMapNavi(NaviParaOption option, Context context)
            throws BaiduMapAppNotSupportNaviException {
        try {
            context.getPackageManager().getPackageInfo(BAIDU_MAP_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new BaiduMapAppNotSupportNaviException("Baidu map app is not installed");
        }
        String url = "baidumap://map/direction?origin=" + place(option.startPoint, option.startName)
                + "&destination=" + place(option.endPoint, option.endName)
                + "&mode=driving"
                + "&coord_type=" + (SDKInitializer.getCoordType() == CoordType.GCJ02 ? "gcj02" : "bd09ll");
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.setPackage(BAIDU_MAP_PACKAGE);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            throw new BaiduMapAppNotSupportNaviException("Baidu map app does not take navigation requests");
        }
    }

    /** "latlng:LAT,LNG|name:NAME", leaving out the parts that are not set. */
    private static String place(LatLng point, String name) {
        StringBuilder text = new StringBuilder();
        if (point != null) {
            text.append("latlng:").append(point.latitude).append(',').append(point.longitude);
        }
        if (name != null) {
            if (text.length() > 0) {
                text.append('|');
            }
            text.append("name:").append(Uri.encode(name));
        }
        return text.toString();
    }
}
