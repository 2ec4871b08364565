// Stand-in for the Baidu map SDK (a host service): an overlay on the map (kept in the map's list).
package com.baidu.mapapi.map;

import java.util.List;

public class Overlay {
    public final OverlayOptions options;
    private final List<Overlay> owner;

    Overlay(List<Overlay> owner, OverlayOptions options) {
        this.owner = owner;
        this.options = options;
    }

    public void remove() {
        owner.remove(this);
    }
}
