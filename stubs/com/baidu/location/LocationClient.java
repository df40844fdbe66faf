/*
 * Stand-in for the Baidu location SDK, which no registry serves. It does not locate by itself: it
 * reports what Android's LocationManager knows (last known fixes and updates of the gps, network
 * and fused providers), converted from WGS-84 to the option's coordinate type with the public
 * GCJ-02 and BD-09 transforms, with an address from Geocoder when one is found.
 */
package com.baidu.location;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Reports location fixes to its registered listeners, always on the main thread. start()
 * reports the newest last known fix (if any) and listens for provider updates; requestLocation()
 * reports the newest last known fix again.
 */
public class LocationClient {
    private static final String TAG = "LocationClient";
    private static final double PI = Math.PI;
    private static final double X_PI = PI * 3000.0 / 180.0;
    private static final double A = 6378245.0;
    private static final double EE = 0.00669342162296594323;
    private static boolean agreePrivacy;

    private final Context context;
    private final LocationManager locationManager;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;
    private int foregroundId = -1;

    private final LocationListener updateListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            report(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    /** Must be called with true before a client is created. */
    public static void setAgreePrivacy(boolean agree) {
        agreePrivacy = agree;
    }

    /**
     * @throws Exception when the privacy agreement has not been accepted through
     *                   {@link #setAgreePrivacy(boolean)}
     */
    public LocationClient(Context context) throws Exception {
        if (!agreePrivacy) {
            throw new IllegalStateException("LocationClient.setAgreePrivacy(true) has not been called");
        }
        this.context = context.getApplicationContext();
        this.locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    /** Takes effect on the next start() or restart(). */
    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
        listeners.remove(listener);
    }

    /** Does nothing when already started. */
    public void start() {
        if (started) {
            return;
        }
        started = true;
        for (String provider : providers()) {
            try {
                locationManager.requestLocationUpdates(provider, 0, 0, updateListener, Looper.getMainLooper());
            } catch (SecurityException | IllegalArgumentException e) {
                Log.w(TAG, "no updates from " + provider + ": " + e.getMessage());
            }
        }
        requestLocation();
    }

    public void stop() {
        if (!started) {
            return;
        }
        started = false;
        locationManager.removeUpdates(updateListener);
    }

    /** Stops and starts again, so new options and newly granted permissions apply. */
    public void restart() {
        stop();
        start();
    }

    public boolean isStarted() {
        return started;
    }

    /** Reports the newest last known fix, if there is one and the client is started. */
    public void requestLocation() {
        if (!started) {
            return;
        }
        Location best = null;
        for (String provider : providers()) {
            try {
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            } catch (SecurityException e) {
                Log.w(TAG, "no last location from " + provider + ": " + e.getMessage());
            }
        }
        if (best != null) {
            final Location fix = best;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    report(fix);
                }
            });
        }
    }

    /** Shows the notification under the given id while locating in the foreground. */
    public void enableLocInForeground(int id, Notification notification) {
        foregroundId = id;
        notificationManager().notify(id, notification);
    }

    public void disableLocInForeground(boolean removeNotification) {
        if (removeNotification && foregroundId != -1) {
            notificationManager().cancel(foregroundId);
        }
        foregroundId = -1;
    }

    private NotificationManager notificationManager() {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** The providers the option's mode allows, among those the device has. */
    private List<String> providers() {
        List<String> wanted = new ArrayList<>();
        if (option.locationMode != LocationClientOption.LocationMode.Battery_Saving) {
            wanted.add(LocationManager.GPS_PROVIDER);
        }
        if (option.locationMode != LocationClientOption.LocationMode.Device_Sensors) {
            wanted.add(LocationManager.NETWORK_PROVIDER);
            wanted.add(LocationManager.FUSED_PROVIDER);
        }
        wanted.retainAll(locationManager.getAllProviders());
        return wanted;
    }

    /** Looks up the address if the option asks for it, then delivers the fix. */
    private void report(Location location) {
        final double latitude = location.getLatitude();
        final double longitude = location.getLongitude();
        final double[] fix = inCoorType(latitude, longitude);
        if (!option.isNeedAddress || !Geocoder.isPresent()) {
            deliver(new BDLocation(fix[0], fix[1], new Address("")));
            return;
        }
        final Geocoder geocoder = new Geocoder(context);
        if (Build.VERSION.SDK_INT >= 33) {
            geocoder.getFromLocation(latitude, longitude, 1, new Geocoder.GeocodeListener() {
                @Override
                public void onGeocode(List<android.location.Address> addresses) {
                    deliver(new BDLocation(fix[0], fix[1], new Address(format(addresses))));
                }

                @Override
                public void onError(String errorMessage) {
                    deliver(new BDLocation(fix[0], fix[1], new Address("")));
                }
            });
        } else {
            // The old lookup blocks, so it runs off the main thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String text = "";
                    try {
                        text = format(geocoder.getFromLocation(latitude, longitude, 1));
                    } catch (IOException e) {
                        Log.w(TAG, "geocoder failed: " + e.getMessage());
                    }
                    deliver(new BDLocation(fix[0], fix[1], new Address(text)));
                }
            }, "LocationClient-geocoder").start();
        }
    }

    /**
     * A WGS-84 position in the option's coordinate type: "gcj02", "bd09ll" (GCJ-02 on to BD-09),
     * any other type unchanged.
     */
    private double[] inCoorType(double lat, double lon) {
        if (!"gcj02".equals(option.coorType) && !"bd09ll".equals(option.coorType)) {
            return new double[]{lat, lon};
        }
        double x = lon - 105.0;
        double y = lat - 35.0;
        double both = (20.0 * Math.sin(6.0 * x * PI) + 20.0 * Math.sin(2.0 * x * PI)) * 2.0 / 3.0;
        double dLat = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x)) + both
                + (20.0 * Math.sin(y * PI) + 40.0 * Math.sin(y / 3.0 * PI)
                + 160.0 * Math.sin(y / 12.0 * PI) + 320.0 * Math.sin(y / 30.0 * PI)) * 2.0 / 3.0;
        double dLon = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x)) + both
                + (20.0 * Math.sin(x * PI) + 40.0 * Math.sin(x / 3.0 * PI)
                + 150.0 * Math.sin(x / 12.0 * PI) + 300.0 * Math.sin(x / 30.0 * PI)) * 2.0 / 3.0;
        double radLat = lat / 180.0 * PI;
        double magic = 1 - EE * Math.sin(radLat) * Math.sin(radLat);
        lat += dLat * 180.0 / (A * (1 - EE) / (magic * Math.sqrt(magic)) * PI);
        lon += dLon * 180.0 / (A / Math.sqrt(magic) * Math.cos(radLat) * PI);
        if ("gcj02".equals(option.coorType)) {
            return new double[]{lat, lon};
        }
        double z = Math.sqrt(lon * lon + lat * lat) + 0.00002 * Math.sin(lat * X_PI);
        double theta = Math.atan2(lat, lon) + 0.000003 * Math.cos(lon * X_PI);
        return new double[]{z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065};
    }

    /** Hands the fix to the listeners on the main thread, unless the client was stopped meanwhile. */
    private void deliver(final BDLocation location) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    deliver(location);
                }
            });
            return;
        }
        if (!started) {
            return;
        }
        for (BDAbstractLocationListener listener : new ArrayList<>(listeners)) {
            listener.onReceiveLocation(location);
        }
    }

    /** The first address's first line, else its parts joined, else "". */
    private static String format(List<android.location.Address> addresses) {
        if (addresses == null || addresses.isEmpty()) {
            return "";
        }
        android.location.Address a = addresses.get(0);
        if (a.getMaxAddressLineIndex() >= 0 && a.getAddressLine(0) != null) {
            return a.getAddressLine(0);
        }
        StringBuilder text = new StringBuilder();
        String[] parts = {a.getCountryName(), a.getAdminArea(), a.getLocality(), a.getSubLocality(),
                a.getThoroughfare(), a.getSubThoroughfare()};
        for (String part : parts) {
            if (part != null) {
                text.append(part);
            }
        }
        return text.toString();
    }
}
