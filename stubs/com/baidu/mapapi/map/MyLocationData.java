// Stand-in for the map/location SDK (not served by any registry): the device position for the my-location layer, which the stand-in does not draw, so nothing is kept.
package com.baidu.mapapi.map;

public final class MyLocationData {

    MyLocationData() {
    }

    public static final class Builder {

        public Builder() {
        }

        public Builder accuracy(float accuracy) {
            return this;
        }

        public Builder direction(float direction) {
            return this;
        }

        public Builder latitude(double latitude) {
            return this;
        }

        public Builder longitude(double longitude) {
            return this;
        }

        public MyLocationData build() {
            return new MyLocationData();
        }
    }
}
