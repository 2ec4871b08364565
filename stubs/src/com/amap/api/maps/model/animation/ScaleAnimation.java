// Stand-in for the AMap map SDK (a host service): a marker scale animation (nothing is drawn).
package com.amap.api.maps.model.animation;

public class ScaleAnimation extends Animation {
    public ScaleAnimation(float fromX, float toX, float fromY, float toY) {
    }
}
