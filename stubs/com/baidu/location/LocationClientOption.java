/* Stand-in for the Baidu location SDK, which no registry serves: the client's options. */
package com.baidu.location;

/**
 * Options for a {@link LocationClient}. The stand-in uses the location mode, the coordinate type
 * and isNeedAddress; the other values are kept but have no effect.
 */
public class LocationClientOption {

    /** Which sources may be used. */
    public enum LocationMode {
        /** GPS and network. */
        Hight_Accuracy,
        /** Network only. */
        Battery_Saving,
        /** GPS only. */
        Device_Sensors
    }

    LocationMode locationMode = LocationMode.Hight_Accuracy;
    boolean openGps;
    boolean isNeedAddress;
    String coorType = "gcj02";
    int scanSpan;
    boolean isEnableBeidouMode;
    boolean isNeedAltitude;
    boolean autoNotify;
    int autoNotifyMinTimeInterval;
    int autoNotifyMinDistance;
    int autoNotifyLocSensitivity;

    public void setLocationMode(LocationMode mode) {
        this.locationMode = mode;
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    /** "gcj02" or "bd09ll"; the stand-in converts each fix to it ("wgs84" and others: unconverted). */
    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
        this.isNeedAddress = isNeedAddress;
    }

    public void setIsEnableBeidouMode(boolean enable) {
        this.isEnableBeidouMode = enable;
    }

    public void setIsNeedAltitude(boolean isNeedAltitude) {
        this.isNeedAltitude = isNeedAltitude;
    }

    public void setOpenAutoNotifyMode() {
        this.autoNotify = true;
    }

    public void setOpenAutoNotifyMode(int minTimeInterval, int minDistance, int locSensitivity) {
        this.autoNotify = true;
        this.autoNotifyMinTimeInterval = minTimeInterval;
        this.autoNotifyMinDistance = minDistance;
        this.autoNotifyLocSensitivity = locSensitivity;
    }
}
