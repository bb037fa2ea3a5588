// Stand-in for the map/location SDK (not served by any registry): what a nearby-user upload carries.
package com.baidu.mapapi.radar;

import com.baidu.mapapi.model.LatLng;

public class RadarUploadInfo {
    public String comments;
    public LatLng pt;
}
