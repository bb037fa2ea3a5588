// Stand-in for the map/location SDK (not served by any registry): a change of the map's status, as BaiduMap.animateMapStatus takes it.
package com.baidu.mapapi.map;

public final class MapStatusUpdate {
    final MapStatus status;

    MapStatusUpdate(MapStatus status) {
        this.status = status;
    }
}
