// Stand-in for the Baidu search SDK (a host service): an address-type result (none are given).
package com.baidu.mapapi.search.core;

public class PoiAddrInfo {
    public String address;
    public String name;
}
