// Stand-in for the map/location SDK (not served by any registry): a building's indoor map (the stand-in shows none).
package com.baidu.mapapi.map;

public final class MapBaseIndoorMapInfo {
    private final String id;

    MapBaseIndoorMapInfo(String id) {
        this.id = id;
    }

    public String getID() {
        return id;
    }
}
