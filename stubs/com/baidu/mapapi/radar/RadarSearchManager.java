// Stand-in for the map/location SDK (not served by any registry): holds the user id that nearby-user uploads would carry; it sends nothing.
package com.baidu.mapapi.radar;

public class RadarSearchManager {
    private static RadarSearchManager instance;
    private String userID;

    private RadarSearchManager() {
    }

    public static synchronized RadarSearchManager getInstance() {
        if (instance == null) {
            instance = new RadarSearchManager();
        }
        return instance;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public void clearUserInfo() {
        userID = null;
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
