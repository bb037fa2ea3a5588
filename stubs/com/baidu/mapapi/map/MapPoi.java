// Stand-in for the map/location SDK (not served by any registry): a tapped point of interest (the stand-in has none to tap).
package com.baidu.mapapi.map;

public final class MapPoi {

    MapPoi() {
    }
}
