// Stand-in for the map/location SDK (not served by any registry): how the my-location layer follows the device.
package com.baidu.mapapi.map;

public final class MyLocationConfiguration {

    private MyLocationConfiguration() {
    }

    public enum LocationMode {
        NORMAL
    }
}
