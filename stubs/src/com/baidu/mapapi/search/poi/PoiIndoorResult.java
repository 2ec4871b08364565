// Stand-in for the Baidu search SDK (a host service): a result kind no search here produces.
package com.baidu.mapapi.search.poi;

public class PoiIndoorResult {
}
