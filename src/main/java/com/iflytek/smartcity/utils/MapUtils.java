/*
 * Checks whether the map apps named by the PN_ constants are installed, converts coordinates
 * between the GCJ02 and BD09 systems with one offset-and-rotation formula, and launches those apps
 * with VIEW intents whose data is a custom-scheme URI built from the arguments. Only openBaiDuNavi
 * converts its input first; the other launchers pass coordinates through as given. Each launcher
 * calls startActivity directly, and Android throws ActivityNotFoundException when nothing handles
 * the intent, so a caller should check the matching is...Installed method first. formatUTC is
 * unrelated to maps and keeps one shared formatter across calls.
 */
package com.iflytek.smartcity.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.baidu.mapapi.model.LatLng;
import com.iflytek.framebase.utils.ScToastUtil;
import com.iflytek.smartcity.application.MyApplication;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 地图工具，判断本地地图和跳转地图
 */
public class MapUtils {

    // 坐标转换用的 π * 3000 / 180
    private static final double X_PI = 52.35987755982988;

    /**
     * 判断是否安装高德地图
     */
    public static boolean isGdMapInstalled() {
        // Each check is a fresh PackageManager lookup, so the result reflects installs or removals
        // since the previous call.
        return isInstallPackage(PN_GAODE_MAP);
    }

    /**
     * 判断是否安装百度地图
     */
    public static boolean isBaiduMapInstalled() {
        return isInstallPackage(PN_BAIDU_MAP);
    }

    /**
     * 判断是否安装腾讯地图
     */
    public static boolean isTencentMapInstalled() {
        return isInstallPackage(PN_TENCENT_MAP);
    }

    /**
     * 是否安装指定包名程序
     */
    private static boolean isInstallPackage(String packageName) {
        // Asks the application's PackageManager; the manifest's <queries> makes the map apps
        // visible to it.
        try {
            // getPackageInfo with no flags throws NameNotFoundException for a package it cannot
            // find, and that is mapped to false; going through MyApplication.getInstance() means
            // callers need no Context, but the application object must already exist.
            MyApplication.getInstance().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    // 百度地图包名
    public static final String PN_BAIDU_MAP = "com.baidu.BaiduMap";

    // 高德地图包名
    public static final String PN_GAODE_MAP = "com.autonavi.minimap";

    // 腾讯地图包名
    public static final String PN_TENCENT_MAP = "com.tencent.map";

    /**
     * Further package-name constants; isInstallPackage is private, so no public check in this
     * class takes them.
     */
    public static final String PN_UNIONPAY_ = "com.unionpay";

    public static final String PN_ALIPAY_ = "com.eg.android.AlipayGphone";


    /**
     * 百度转高德坐标系
     */
    public static double[] bdToGaoDe(double bd_lat, double bd_lon) {
        double gd_lat;
        double gd_lon;
        double[] location = new double[2];
        // Removes the fixed offset that gaoDeToBaidu adds, then approximately undoes its small
        // radius and angle perturbation.
        double x = bd_lon - 0.0065, y = bd_lat - 0.006;
        // Worked case: bd (lat 0.006, lon 0.0065) gives x = y = 0, so z = 0 and the result is [0,
        // 0], the inverse of GCJ02ToBD09 on (0, 0).
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * X_PI);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * X_PI);
        gd_lon = z * Math.cos(theta);
        gd_lat = z * Math.sin(theta);
        // The parameters arrive as (lat, lon), but the array is returned as [lon, lat].
        location[0] = gd_lon;
        location[1] = gd_lat;
        return location;
    }

    /**
     * 高德转百度坐标系
     */
    private static double[] gaoDeToBaidu(double gd_lon, double gd_lat) {
        double bd_lat;
        double bd_lon;
        double[] location = new double[2];
        // Parameters come as (lon, lat), unlike bdToGaoDe; x and y stay unshifted because the
        // offset is added only after the rotation.
        double x = gd_lon, y = gd_lat;
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * X_PI);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * X_PI);
        bd_lon = z * Math.cos(theta) + 0.0065;
        bd_lat = z * Math.sin(theta) + 0.006;
        // Index 0 is longitude and index 1 latitude; openBaiDuNavi relies on this when it reads
        // d[1] as the latitude.
        location[0] = bd_lon;
        location[1] = bd_lat;
        return location;
    }

    /**
     * 国测局 gcj02 to 百度 bd09
     */
    public static LatLng GCJ02ToBD09(LatLng lng) {
        // Same formula as gaoDeToBaidu, but it reads from and returns a LatLng, whose constructor
        // takes latitude first.
        double lon = lng.longitude, lat = lng.latitude;
        double bdLon, bdLat, z, theta;
        z = Math.sqrt(lon * lon + lat * lat) + 0.00002
                * Math.sin(lat * X_PI);
        theta = Math.atan2(lat, lon) + 0.000003
                * Math.cos(lon * X_PI);
        // Worked case: input (lat 0, lon 0) gives z = 0 and theta = 0.000003, so the result is lat
        // 0.006, lon 0.0065.
        bdLat = z * Math.sin(theta) + 0.006;
        bdLon = z * Math.cos(theta) + 0.0065;
        return new LatLng(bdLat, bdLon);
    }

    /**
     * 高德地图导航（目的地坐标系统为高德坐标系）
     */
    public static void openGaoDeNavi(Context context, double lat, double lon, String toName) {

        // Only poiname, lat and lon vary; sourceApplication, dev and style are fixed in the URI.
        String murl = "androidamap://navi?sourceApplication=DIVProject&poiname="
                + toName
                + "&lat="
                + lat + "&lon="
                + lon
                + "&dev=1&style=0";
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.addCategory("android.intent.category.DEFAULT");
        // setPackage limits resolution to the PN_GAODE_MAP app, so no chooser appears, and
        // startActivity throws ActivityNotFoundException if that app is missing.
        intent.setPackage(MapUtils.PN_GAODE_MAP);
        intent.setData(Uri.parse(murl));
        context.startActivity(intent);
    }

    /**
     * 参数名为sourceApplication、sid、sname必须有其中一个，appname参考权限申请，t为0、1、2、3、4分别代表：速度快、费用少、 距离短、不走高速、躲避拥堵<br/>
     * 注意：sourceApplication为必填字段
     *
     * @param sourceApplication
     * @param sourceId
     * @param sourceLatitude
     * @param sourceLongitude
     * @param sourceName
     * @param destinationId
     * @param destinationLatitude
     * @param destinationLongitude
     * @param destinationName
     * @param dev                 原始地图参数为国测, 1  ， 由百度过来的地图为百度，dev为0
     * @param t                   路线计算方式:速度快、费用少、距离短、不走高速、躲避拥堵
     */
    public static void toGaoDeRoute(Context context, String sourceApplication, String sourceId,
                                    String sourceLatitude, String sourceLongitude, String sourceName,
                                    String destinationId, String destinationLatitude, String destinationLongitude,
                                    String destinationName, String dev, String t) {
        // The query is built in a fixed order; only sourceApplication and the destination group
        // are always written.
        StringBuffer stringBuffer = new StringBuffer(
                "androidamap://route/plan?sourceApplication=");
        stringBuffer.append(sourceApplication);
        // Each source field is added only when non-empty, so a caller can give just an id, just
        // coordinates, or both.
        if (!TextUtils.isEmpty(sourceId)) {
            stringBuffer.append("&sid=");
            stringBuffer.append(sourceId);
        }
        if (!TextUtils.isEmpty(sourceLatitude)) {
            stringBuffer.append("&sla=");
            stringBuffer.append(sourceLatitude);
        }
        if (!TextUtils.isEmpty(sourceLongitude)) {
            stringBuffer.append("&slon=");
            stringBuffer.append(sourceLongitude);
        }
        if (!TextUtils.isEmpty(sourceName)) {
            stringBuffer.append("&sname=");
            stringBuffer.append(sourceName);
        }

        if (!TextUtils.isEmpty(destinationId)) {
            stringBuffer.append("&did=");
            stringBuffer.append(destinationId);
        }

        // These six values are appended even when null or empty, and StringBuffer.append writes a
        // null String as the text null; for example dev "0" and t "2" end the URI with &dev=0&t=2.
        stringBuffer.append("&dlat=").append(destinationLatitude)
                .append("&dlon=").append(destinationLongitude)
                .append("&dname=").append(destinationName)
                .append("&dev=").append(dev).append("&t=").append(t);


        // No package is set, so whichever installed app handles the androidamap scheme receives
        // the intent.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setData(Uri.parse(stringBuffer.toString()));
        context.startActivity(intent);
    }

    /**
     * 腾讯地图导航（目的地坐标系统为高德坐标系）
     *
     * @param fromLati     : 出发地纬度
     * @param fromLongi    : 出发地经度
     * @param fromName     : 出发地用户信息
     * @param toLatitude   : 目的地纬度
     * @param toLongitude  : 目的地经度
     * @param toName       : 目的地用户信息
     * @param appName      : 您的应用名称
     */
    public static void openTencentMap(Context context, double fromLati, double fromLongi, String fromName,
                                      double toLatitude, double toLongitude, String toName, String appName) {
        // referer is always present, and the route type and policy are fixed to drive and 0.
        StringBuilder murl = new StringBuilder("qqmap://map/routeplan?type=drive&policy=0&referer=" + appName);
        // A latitude of exactly 0 means no start point, so from and fromcoord are left out and
        // only the destination is sent.
        if (fromLati != 0) {
            murl.append("&from=").append(fromName)
                    .append("&fromcoord=")
                    .append(fromLati).append(",").append(fromLongi);
        }
        // Coordinates are written latitude first: toLatitude 31.8 and toLongitude 117.2 give
        // tocoord=31.8,117.2.
        murl.append("&to=").append(toName)
                .append("&tocoord=")
                .append(toLatitude).append(",").append(toLongitude);
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setPackage(PN_TENCENT_MAP);
        intent.setData(Uri.parse(murl.toString()));
        context.startActivity(intent);
    }

    /**
     * 百度地图导航（传入高德坐标，转换为百度坐标后跳转）
     *
     * @param fromLati     : 出发地纬度
     * @param fromLongi    : 出发地经度
     * @param fromName     : 出发地用户信息
     * @param toLatitude   : 目的地纬度
     * @param toLongitude  : 目的地经度
     * @param toName       : 目的地用户信息
     */
    public static void openBaiDuNavi(Context context, double fromLati, double fromLongi, String fromName,
                                     double toLatitude, double toLongitude, String toName) {
        // gaoDeToBaidu takes longitude first and returns [lon, lat], so d[1] is the converted
        // latitude.
        double[] d = gaoDeToBaidu(toLongitude, toLatitude);
        double toLat = d[1];
        double toLon = d[0];

        StringBuilder murl = new StringBuilder("baidumap://map/direction?mode=driving&");

        // Same zero-latitude rule as openTencentMap: the origin is converted and written only when
        // fromLati is non-zero.
        if (fromLati != 0) {
            double[] df = gaoDeToBaidu(fromLongi, fromLati);
            double fromLat = df[1];
            double fromLon = df[0];

            murl.append("origin=latlng:")
                    .append(fromLat).append(",").append(fromLon)
                    .append("|name:").append(fromName);
        }
        // The converted destination is always written as latlng:lat,lon followed by |name: and
        // toName.
        murl.append("&destination=latlng:")
                .append(toLat).append(",").append(toLon)
                .append("|name:").append(toName);


        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setPackage(PN_BAIDU_MAP);
        intent.setData(Uri.parse(murl.toString()));
        context.startActivity(intent);
    }

    // =================================高德、百度路线跳转=========================================================

    /**
     * 跳转百度路线
     *
     * @param origin
     * @param destination
     * @param mode
     * @param region
     * @param origin_region
     * @param destination_region
     * @param sy
     * @param index
     * @param target
     * @param coord_type
     * @param src
     */
    public static void toBaiDuDirection(Context context, String origin, String destination, String mode, String region,
                                        String origin_region, String destination_region, String sy,
                                        String index, String target, String coord_type, String src) {
        // mode is appended first and unconditionally, so a null mode produces mode=null.
        StringBuffer stringBuffer = new StringBuffer("baidumap://map/direction?mode=");
        stringBuffer.append(mode);
        boolean hasParams = false;
        if (!TextUtils.isEmpty(origin)) {
            hasParams = true;
            stringBuffer.append("&origin=" + origin);
        }
        if (!TextUtils.isEmpty(destination)) {
            hasParams = true;
            stringBuffer.append("&destination=" + destination);
        }

        // At least one of origin and destination must be non-empty; otherwise a centred toast is
        // shown and nothing is launched.
        if (!hasParams) {
            ScToastUtil.showCenterToast(context, " 请输入起点或目的地");
            return;
        }

        // Each remaining parameter is appended unencoded, only when non-empty, in this fixed
        // order.
        if (!TextUtils.isEmpty(region)) {
            stringBuffer.append("&region=" + region);
        }
        if (!TextUtils.isEmpty(origin_region)) {
            stringBuffer.append("&origin_region=" + origin_region);
        }
        if (!TextUtils.isEmpty(destination_region)) {
            stringBuffer.append("&destination_region=" + destination_region);
        }
        if (!TextUtils.isEmpty(sy)) {
            stringBuffer.append("&sy=" + sy);
        }
        if (!TextUtils.isEmpty(index)) {
            stringBuffer.append("&index=" + index);
        }

        if (!TextUtils.isEmpty(target)) {
            stringBuffer.append("&target=" + target);
        }

        if (!TextUtils.isEmpty(coord_type)) {
            stringBuffer.append("&coord_type=" + coord_type);
        }

        if (!TextUtils.isEmpty(src)) {
            stringBuffer.append("&src=" + src);
        }

        // The intent carries only data: no action, category or package is set here.
        Intent intent = new Intent();
        intent.setData(Uri.parse(stringBuffer.toString()));
        context.startActivity(intent);
    }

    /**
     * Shared by every formatUTC call; it is created once and then re-patterned, so all access goes
     * through the synchronized method.
     */
    private static SimpleDateFormat sdf;

    /**
     * synchronized because SimpleDateFormat is not thread-safe and the shared instance's pattern
     * is changed in place on each call.
     */
    public static synchronized String formatUTC(long timeMillis, String strPattern) {
        // A null or empty pattern falls back to the full date-time pattern.
        if (TextUtils.isEmpty(strPattern)) {
            strPattern = "yyyy-MM-dd HH:mm:ss";
        }
        // If construction throws, for example on an invalid pattern, sdf stays null, this call
        // returns NULL, and the next call tries construction again.
        if (sdf == null) {
            try {
                sdf = new SimpleDateFormat(strPattern, Locale.CHINA);
            } catch (Throwable e) {
            }
        } else {
            // Later calls reuse the instance; applyPattern sits outside the try, so an invalid
            // pattern here throws IllegalArgumentException to the caller.
            sdf.applyPattern(strPattern);
        }
        // timeMillis is taken as epoch milliseconds and formatted in the device's default time zone.
        return sdf == null ? "NULL" : sdf.format(timeMillis);
    }
}
