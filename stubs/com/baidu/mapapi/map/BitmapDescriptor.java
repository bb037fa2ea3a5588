// Stand-in for the map/location SDK (not served by any registry): a marker icon (the stand-in draws none, so it keeps no bitmap).
package com.baidu.mapapi.map;

public final class BitmapDescriptor {

    BitmapDescriptor() {
    }
}
