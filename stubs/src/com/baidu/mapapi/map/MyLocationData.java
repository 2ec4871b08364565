// Stand-in for the Baidu map SDK (a host service): the "my location" dot.
package com.baidu.mapapi.map;

/**
 * Only latitude and longitude; the SDK also takes accuracy and direction.
 */
public class MyLocationData {
    public final double latitude;
    public final double longitude;

    MyLocationData(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public static class Builder {
        private double lat;
        private double lng;

        public Builder latitude(double v) {
            lat = v;
            return this;
        }

        public Builder longitude(double v) {
            lng = v;
            return this;
        }

        public MyLocationData build() {
            return new MyLocationData(lat, lng);
        }
    }
}
