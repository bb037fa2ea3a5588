// Stand-in for the map/location SDK (not served by any registry): a location fix as LocationClient hands it to its listeners.
package com.baidu.location;

public class BDLocation {
    public static final int TypeGpsLocation = 61;
    public static final int TypeNetWorkLocation = 161;
    public static final int TypeServerError = 167;

    private double latitude;
    private double longitude;
    private float radius;
    private int locType = TypeServerError;
    private String buildingID;
    private String floor;
    private boolean indoorLocMode;

    BDLocation() {
    }

    void set(double latitude, double longitude, float radius, int locType, boolean indoorLocMode) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
        this.locType = locType;
        this.indoorLocMode = indoorLocMode;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getRadius() {
        return radius;
    }

    public int getLocType() {
        return locType;
    }

    /** Building of an indoor fix; the device gives none, so null. */
    public String getBuildingID() {
        return buildingID;
    }

    /** Floor of an indoor fix; the device gives none, so null. */
    public String getFloor() {
        return floor;
    }

    public boolean isIndoorLocMode() {
        return indoorLocMode;
    }
}
