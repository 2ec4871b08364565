// Stand-in for the Baidu map SDK (a host service): something to draw on the map.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}
