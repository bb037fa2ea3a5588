// Stand-in for the map/location SDK (not served by any registry): what BaiduMap.addOverlay makes an overlay from.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {

    OverlayOptions() {
    }

    abstract Overlay newOverlay(BaiduMap map);
}
