/*
 * Wraps one location client built with a default GPS option, and lets callers register listeners,
 * swap options, and start or stop it. start, stop and setLocationOption share one lock, so an
 * isStarted check and the start or stop that follows cannot interleave with another call. After
 * setLocationOption the client stays stopped until start is called again.
 */
package com.valvitix.fanggeaitetxl.mode;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * A thin wrapper over the map SDK's LocationClient.
 */
public class LocationService {
    private final Object lock = new Object();
    private final LocationClient client;

    public LocationService(Context context) {
        // The default option is set at construction, so start works without calling
        // setLocationOption.
        client = new LocationClient(context);
        client.setLocOption(getDefaultLocationClientOption());
    }

    /**
     * A null listener is refused with false and never reaches the client.
     */
    public boolean registerListener(BDLocationListener listener) {
        if (listener == null) {
            return false;
        }
        client.registerLocationListener(listener);
        return true;
    }

    /** Sets the options; a running client is stopped first. */
    public boolean setLocationOption(LocationClientOption option) {
        if (option == null) {
            return false;
        }
        synchronized (lock) {
            if (client.isStarted()) {
                client.stop();
            }
            client.setLocOption(option);
        }
        return true;
    }

    /** GPS on, coordinate type "bd09ll", a location every 3 seconds. */
    public LocationClientOption getDefaultLocationClientOption() {
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        option.setScanSpan(3000);
        return option;
    }

    public void start() {
        synchronized (lock) {
            if (!client.isStarted()) {
                client.start();
            }
        }
    }

    public void stop() {
        synchronized (lock) {
            if (client.isStarted()) {
                client.stop();
            }
        }
    }
}
