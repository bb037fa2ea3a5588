// Stand-in for the map/location SDK (not served by any registry): the nearby-user upload manager; it sends nothing, so keeps no user id.
package com.baidu.mapapi.radar;

public class RadarSearchManager {
    private static RadarSearchManager instance;

    private RadarSearchManager() {
    }

    public static synchronized RadarSearchManager getInstance() {
        if (instance == null) {
            instance = new RadarSearchManager();
        }
        return instance;
    }

    public void setUserID(String userID) {
    }

    public void clearUserInfo() {
    }

    /** Drops this manager; the next getInstance() makes a new one. */
    public void destroy() {
        synchronized (RadarSearchManager.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }
}
