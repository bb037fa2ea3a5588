// Stand-in for the map/location SDK (not served by any registry): the options LocationClient reads.
package com.baidu.location;

public class LocationClientOption {
    private boolean openGps;
    private int scanSpan;

    /** Whether the GPS provider may be read (otherwise only the other providers). */
    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    /** The stand-in hands on the device's coordinates unchanged, whatever the type. */
    public void setCoorType(String coorType) {
    }

    /** Milliseconds between deliveries; 0 or less delivers once. */
    public void setScanSpan(int scanSpan) {
        // Even spans under 1000 ms repeat here; the SDK locates once then.
        this.scanSpan = scanSpan;
    }

    public int getScanSpan() {
        return scanSpan;
    }

    boolean isOpenGps() {
        return openGps;
    }
}
