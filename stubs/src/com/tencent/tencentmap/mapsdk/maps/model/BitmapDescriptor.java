// Stand-in for the Tencent map SDK (a host service): a marker icon.
package com.tencent.tencentmap.mapsdk.maps.model;

public class BitmapDescriptor {
    public final int resId;

    BitmapDescriptor(int resId) {
        this.resId = resId;
    }
}
