// Stand-in for the Tencent map SDK (a host service): a marker on the map (kept in the map's list).
package com.tencent.tencentmap.mapsdk.maps.model;

import java.util.List;

public class Marker {
    public final MarkerOptions options;
    private final List<Marker> owner;

    public Marker(List<Marker> owner, MarkerOptions options) {
        this.owner = owner;
        this.options = options;
    }

    public void remove() {
        owner.remove(this);
    }
}
