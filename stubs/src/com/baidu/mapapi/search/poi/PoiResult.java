// Stand-in for the Baidu search SDK (a host service): one page of a POI search.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiAddrInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import java.util.List;

/**
 * Has no error field, unlike the SDK's SearchResult subclass; address results and city suggestions
 * are always null.
 */
public class PoiResult {
    private final List<PoiInfo> allPoi;
    private final int currentPageNum;
    private final int totalPageNum;
    private final int totalPoiNum;

    PoiResult(List<PoiInfo> allPoi, int currentPageNum, int totalPageNum, int totalPoiNum) {
        this.allPoi = allPoi;
        this.currentPageNum = currentPageNum;
        this.totalPageNum = totalPageNum;
        this.totalPoiNum = totalPoiNum;
    }

    public List<PoiInfo> getAllPoi() { return allPoi; }
    public List<PoiAddrInfo> getAllAddr() { return null; }
    public List<CityInfo> getSuggestCityList() { return null; }
    public int getCurrentPageNum() { return currentPageNum; }
    public int getTotalPageNum() { return totalPageNum; }
    public int getTotalPoiNum() { return totalPoiNum; }
}
