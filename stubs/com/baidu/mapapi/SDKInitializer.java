// Stand-in for the map/location SDK (not served by any registry): nothing to set up, as the stand-in draws no map.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    private SDKInitializer() {
    }

    /**
     * Does nothing here, unlike the SDK, which must set up its native map engine before any
     * MapView is made.
     */
    public static void initialize(Context context) {
    }
}
