// Stand-in for the map/location SDK (not served by any registry): makes BitmapDescriptors.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
        // The bitmap is ignored here; the SDK's descriptor wraps it as the marker image.
        return new BitmapDescriptor();
    }
}
