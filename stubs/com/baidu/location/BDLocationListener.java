// Stand-in for the map/location SDK (not served by any registry): what LocationClient calls with each location.
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);

    void onConnectHotSpotMessage(String connectWifiMac, int hotSpotState);
}
