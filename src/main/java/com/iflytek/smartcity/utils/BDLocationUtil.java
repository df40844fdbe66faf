/*
 * Wraps a location client that reports positions to the listener given at construction, and adds
 * static helpers to convert between WGS84 and GCJ02 coordinates. The setters for mode, coordinate
 * type, scan span and address only change fields. Those fields reach the client when start builds
 * the options, so the setters must be called before start. requestLocation acts only on a client
 * that exists and has started.
 */
package com.iflytek.smartcity.utils;

import android.app.Notification;
import android.content.Context;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.iflytek.smartcity.application.MyApplication;

public class BDLocationUtil {
    private final static String TAG = "BDLocationUtil";
    // 定位相关声明
    private LocationClient locationClient;
    private BDAbstractLocationListener locationListener;
    private MyApplication application;
    private LocationClientOption.LocationMode locationMode = LocationClientOption.LocationMode.Hight_Accuracy;
    private String coorType = "gcj02";
    private String prodName = "iflytek";
    private int scanSpan = 1500;
    private boolean isAddress = true;
    private boolean isDirection = true;

    public BDLocationUtil(BDAbstractLocationListener locationListener,
                          Context context) {
        super();
        application = (MyApplication) context.getApplicationContext();
        // If construction throws, the error is printed and locationClient stays null; of the
        // client methods, only requestLocation checks for that.
        try {
            locationClient = new LocationClient(context.getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.locationListener = locationListener;
    }

    private void setLocOption() {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(locationMode);
        option.setOpenGps(true);
        option.setCoorType(coorType);
        // 1500 ms unless setScanSpan was called before start.
        option.setScanSpan(scanSpan);
        option.setIsNeedAddress(isAddress);
        option.setOpenGps(true);
        option.setIsEnableBeidouMode(true);
        option.setIsNeedAltitude(false);
        option.setOpenAutoNotifyMode(); // 设置自动回调
        // 设置自动回调 最小回调间隔3000ms 最小距离1米
        option.setOpenAutoNotifyMode(3000, 1, 1);
        locationClient.setLocOption(option);
    }

    public void start() {
        setLocOption();
        locationClient.registerLocationListener(locationListener);
        locationClient.start();
    }

    public void reStart() {
        // Does not call setLocOption, so setter changes made after start are not applied by a
        // restart.
        locationClient.restart();
    }

    public void requestLocation() {
        if (locationClient != null && locationClient.isStarted()) {
            locationClient.requestLocation();
        }
    }

    public void stop() {
        locationClient.unRegisterLocationListener(locationListener);
        locationClient.stop();
    }

    public void stopForegroud() {
        //关闭前台定位
        locationClient.disableLocInForeground(true);
    }

    public void startForegroud(Notification notification) {
        locationClient.enableLocInForeground(1, notification);
    }

    /**
     * @param locationMode 定位模式: Device_Sensors Hight_Accuracy Battery_Saving
     */
    public void setLocationMode(LocationClientOption.LocationMode locationMode) {
        this.locationMode = locationMode;
    }

    public LocationClientOption.LocationMode getLocationMode() {
        return locationMode;
    }

    /**
     * 是否位置或者地址
     *
     * @param isAddress
     */
    public void setIsNeedAddress(boolean isAddress) {
        this.isAddress = isAddress;
    }

    /**
     * 默认是gcj02 设置返回的定位结果坐标系
     * 可选（gcj02）
     * ：国测局坐标；
     * （bd09ll）：百度经纬度坐标；
     *
     * @param coorType
     */
    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public String getCoorType() {
        return coorType;
    }

    /**
     * 间隔发送定位请求时间（毫秒）
     *
     * @param scanSpan
     */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public int getScanSpan() {
        return scanSpan;
    }

    public void setProdName(String prodName) {
        this.prodName = prodName;
    }

    public String getProdName() {
        return prodName;
    }


    public static double x_pi = 3.14159265358979324 * 3000.0 / 180.0;
    public static double pi = 3.1415926535897932384626; // π
    public static double starty = 31.64;
    public static double startx = 117.03;
    public static double endy = 31.97;
    public static double endx = 117.44;
    public static double gridx = 0.01;
    public static double gridy = 0.01;
    public static double a = 6378245.0; // 长半轴
    public static double ee = 0.00669342162296594323; // 偏心率平方

    /**
     * GCJ02坐标转WGS84坐标
     *
     * @param lat
     * @param lng
     * @return
     */
    public static Gps gcj02_To_Wgs84(double lat, double lng) {
        // One-step inverse: transform gives the GCJ02 shift at this point, and taking 2*input
        // minus the shifted value subtracts that shift. For example, if transform maps longitude
        // 117.000 to 117.006, the result is 116.994. The result is approximate because the shift
        // is measured at the GCJ02 point, not at the unknown WGS84 one.
        Gps gps = transform(lat, lng);
        double longitude = lng * 2 - gps.lon;
        double latitude = lat * 2 - gps.lat;
        return new Gps(latitude, longitude);
    }

    public static Gps wgs84_To_Gcj02(double lat, double lng) {
        return transform(lat, lng);
    }

    /**
     * The polynomial helpers give the shift in metres. It is converted to degrees by dividing by
     * the meridian radius a(1-ee)/(1-ee·sin²φ)^1.5 for latitude and by the prime-vertical radius
     * a/√(1-ee·sin²φ)·cosφ for longitude, each scaled by π/180.
     */
    public static Gps transform(double lat, double lng) {
        double dLat = transformLat(lng - 105.0, lat - 35.0);
        double dLon = transformLon(lng - 105.0, lat - 35.0);
        double radLat = lat / 180.0 * pi;
        double magic = Math.sin(radLat);
        magic = 1 - ee * magic * magic;
        double sqrtMagic = Math.sqrt(magic);
        dLat = (dLat * 180.0) / ((a * (1 - ee)) / (magic * sqrtMagic) * pi);
        dLon = (dLon * 180.0) / (a / sqrtMagic * Math.cos(radLat) * pi);
        double mgLat = lat + dLat;
        double mgLon = lng + dLon;
        return new Gps(mgLat, mgLon);
    }

    /**
     * 高精度的坐标转换
     */
    public static Gps gcj02_To_Wgs84_exact(double gcjLat, double gcjLon) {
        double initDelta = 0.01;
        double threshold = 0.000001;
        double dLat = initDelta, dLon = initDelta;
        double mLat = gcjLat - dLat, mLon = gcjLon - dLon;
        double pLat = gcjLat + dLat, pLon = gcjLon + dLon;
        double wgsLat, wgsLon;
        int i = 0;
        while (true) {
            wgsLat = (mLat + pLat) / 2;
            wgsLon = (mLon + pLon) / 2;
            Gps tmp = wgs84_To_Gcj02(wgsLat, wgsLon);
            dLat = tmp.lat - gcjLat;
            dLon = tmp.lon - gcjLon;
            if ((Math.abs(dLat) < threshold) && (Math.abs(dLon) < threshold))
                break;
            // A positive error means the midpoint maps too far north (or east), so the answer lies
            // below it and the upper bound moves down.
            if (dLat > 0) {
                pLat = wgsLat;
            } else {
                mLat = wgsLat;
            }
            if (dLon > 0) {
                pLon = wgsLon;
            } else {
                mLon = wgsLon;
            }
            if (++i > 1000) break;
        }
        return new Gps(wgsLat, wgsLon);
    }

    /**
     * Takes the offsets that transform passes, not raw coordinates, and returns the latitude shift
     * in metres. The sqrt(|lng|) term keeps it defined for negative offsets.
     */
    public static double transformLat(double lng, double lat) {
        double ret = -100.0 + 2.0 * lng + 3.0 * lat + 0.2 * lat * lat + 0.1 * lng * lat + 0.2 * Math.sqrt(Math.abs(lng));
        ret += (20.0 * Math.sin(6.0 * lng * pi) + 20.0 * Math.sin(2.0 * lng * pi)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(lat * pi) + 40.0 * Math.sin(lat / 3.0 * pi)) * 2.0 / 3.0;
        ret += (160.0 * Math.sin(lat / 12.0 * pi) + 320 * Math.sin(lat * pi / 30.0)) * 2.0 / 3.0;
        return ret;
    }

    /**
     * Same structure as transformLat with its own coefficients, except that its last two sine
     * groups depend on lng where transformLat's depend on lat.
     */
    public static double transformLon(double lng, double lat) {
        double ret = 300.0 + lng + 2.0 * lat + 0.1 * lng * lng + 0.1 * lng * lat + 0.1 * Math.sqrt(Math.abs(lng));
        ret += (20.0 * Math.sin(6.0 * lng * pi) + 20.0 * Math.sin(2.0 * lng * pi)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(lng * pi) + 40.0 * Math.sin(lng / 3.0 * pi)) * 2.0 / 3.0;
        ret += (150.0 * Math.sin(lng / 12.0 * pi) + 300.0 * Math.sin(lng / 30.0 * pi)) * 2.0 / 3.0;
        return ret;
    }

    /**
     * 判断该点是否在中国境外
     *
     * @param lat
     * @param lng
     * @return
     */
    public static boolean outOfChina(double lat, double lng) {
        // A plain rectangle test: for example, lat 31.8 with lng 117.2 returns false, and lng 140
        // returns true.
        if (lng < 72.004 || lng > 137.8347)
            return true;
        if (lat < 0.8293 || lat > 55.8271)
            return true;
        return false;
    }

}
