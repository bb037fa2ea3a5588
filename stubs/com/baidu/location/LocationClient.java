// Stand-in for the map/location SDK (not served by any registry): reads the device's last known location from
// Android's LocationManager and delivers it on the main thread, at start and then every scan span until stop.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private boolean indoorMode;
    /** The scheduled delivery while started, null when stopped. */
    private Runnable pending;

    public LocationClient(Context context) {
        this.context = context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option != null ? option : new LocationClientOption();
    }

    /** Delivers a location soon on the main thread, then every scan span (if > 0) until stop(). */
    public void start() {
        if (pending != null) {
            return;
        }
        pending = new Runnable() {
            @Override
            public void run() {
                if (pending != this) {
                    return;
                }
                BDLocation location = readLocation();
                for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                    listener.onReceiveLocation(location);
                }
                int span = option.getScanSpan();
                if (pending == this && span > 0) {
                    handler.postDelayed(this, span);
                } else if (pending == this) {
                    pending = null;
                }
            }
        };
        handler.post(pending);
    }

    public void stop() {
        if (pending != null) {
            handler.removeCallbacks(pending);
            pending = null;
        }
        indoorMode = false;
    }

    public boolean isStarted() {
        return pending != null;
    }

    /** Marks the next locations as indoor-mode ones; the device gives no building, so nothing else changes. */
    public void startIndoorMode() {
        indoorMode = true;
    }

    private BDLocation readLocation() {
        BDLocation result = new BDLocation();
        Location found = null;
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager != null) {
            List<String> providers = new ArrayList<String>();
            if (option.isOpenGps()) {
                providers.add(LocationManager.GPS_PROVIDER);
            }
            providers.add(LocationManager.NETWORK_PROVIDER);
            for (String provider : manager.getProviders(true)) {
                if (!providers.contains(provider)
                        && (option.isOpenGps() || !LocationManager.GPS_PROVIDER.equals(provider))) {
                    providers.add(provider);
                }
            }
            for (String provider : providers) {
                try {
                    if (manager.isProviderEnabled(provider)) {
                        // Takes the provider's cached last fix only and asks for no new one, so
                        // the fix may be old or missing, unlike the SDK, which locates afresh.
                        found = manager.getLastKnownLocation(provider);
                    }
                } catch (SecurityException e) {
                    found = null;
                } catch (IllegalArgumentException e) {
                    found = null;
                }
                if (found != null) {
                    break;
                }
            }
        }
        if (found == null) {
            result.set(0, 0, 0, BDLocation.TypeServerError, indoorMode);
        } else {
            // Any provider other than GPS, such as passive or fused, is reported as a network fix.
            int type = LocationManager.GPS_PROVIDER.equals(found.getProvider())
                    ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation;
            result.set(found.getLatitude(), found.getLongitude(),
                    found.hasAccuracy() ? found.getAccuracy() : 0, type, indoorMode);
        }
        return result;
    }
}
