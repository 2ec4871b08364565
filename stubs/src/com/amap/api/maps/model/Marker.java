// Stand-in for the AMap map SDK (a host service): a marker on the map (kept in the map's list).
package com.amap.api.maps.model;

import com.amap.api.maps.model.animation.Animation;
import java.util.List;

public class Marker {
    private final List<Marker> owner;
    private final MarkerOptions options;
    private Animation animation;

    public Marker(List<Marker> owner, MarkerOptions options) {
        this.owner = owner;
        this.options = options;
    }

    public LatLng getPosition() {
        return options.position;
    }

    public BitmapDescriptor getIcon() {
        return options.icon;
    }

    public void setAnimation(Animation animation) {
        this.animation = animation;
    }

    public boolean startAnimation() {
        return animation != null;
    }

    public void remove() {
        owner.remove(this);
    }
}
