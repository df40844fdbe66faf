/*
 * Stand-in for the Baidu location SDK, which no registry serves. It does not locate by itself: it
 * reports what Android's LocationManager knows (last known fixes and updates of the gps, network
 * and fused providers), unconverted, with an address from Geocoder when one is found.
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
        if (!option.isNeedAddress || !Geocoder.isPresent()) {
            deliver(new BDLocation(latitude, longitude, new Address("")));
            return;
        }
        final Geocoder geocoder = new Geocoder(context);
        if (Build.VERSION.SDK_INT >= 33) {
            geocoder.getFromLocation(latitude, longitude, 1, new Geocoder.GeocodeListener() {
                @Override
                public void onGeocode(List<android.location.Address> addresses) {
                    deliver(new BDLocation(latitude, longitude, new Address(format(addresses))));
                }

                @Override
                public void onError(String errorMessage) {
                    deliver(new BDLocation(latitude, longitude, new Address("")));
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
                    deliver(new BDLocation(latitude, longitude, new Address(text)));
                }
            }, "LocationClient-geocoder").start();
        }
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
