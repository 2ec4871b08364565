// Stand-in for the Baidu search SDK (a host service): a found place.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {
    public String uid;
    public String name;
    public String address;
    public String province;
    public String city;
    public String area;
    public String phoneNum;
    public String tag;
    public String direction;
    public LatLng location;
}
