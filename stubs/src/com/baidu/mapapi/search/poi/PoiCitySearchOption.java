// Stand-in for the Baidu search SDK (a host service): a search within a city.
package com.baidu.mapapi.search.poi;

public class PoiCitySearchOption {
    String city;
    String keyword;
    int pageNum;
    int pageCapacity = 10;

    public PoiCitySearchOption city(String c) {
        city = c;
        return this;
    }

    public PoiCitySearchOption keyword(String k) {
        keyword = k;
        return this;
    }

    public PoiCitySearchOption pageNum(int n) {
        pageNum = n;
        return this;
    }

    public PoiCitySearchOption pageCapacity(int n) {
        pageCapacity = n;
        return this;
    }
}
