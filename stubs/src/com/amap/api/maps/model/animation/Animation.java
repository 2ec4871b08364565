// Stand-in for the AMap map SDK (a host service): a marker animation.
package com.amap.api.maps.model.animation;

public abstract class Animation {
}
