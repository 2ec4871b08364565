// Stand-in for the Baidu search SDK (a host service): a city suggestion (none are given).
package com.baidu.mapapi.search.core;

public class CityInfo {
    public String city;
    public int num;
}
