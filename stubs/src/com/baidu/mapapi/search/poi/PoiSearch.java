// Stand-in for the Baidu POI search (a host service): searchInCity answers from the POI data file
// (stubs.PoiStore) by keyword within the city only; pages start at 0, as in the real SDK. The
// answer is posted to the main looper; an empty page has allPoi null.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import java.util.ArrayList;
import java.util.List;
import stubs.PoiStore;

public class PoiSearch {
    private OnGetPoiSearchResultListener listener;

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener l) {
        listener = l;
    }

    public void destroy() {
        listener = null;
    }

    public boolean searchInCity(PoiCitySearchOption option) {
        if (option.city == null || option.city.isEmpty()) return false;
        List<PoiStore.Poi> found = PoiStore.search(option.keyword, null, option.city, true, 0, 0, 0);
        int size = Math.max(1, option.pageCapacity);
        List<PoiInfo> page = new ArrayList<>();
        for (PoiStore.Poi p : PoiStore.page(found, option.pageNum, size)) {
            PoiInfo info = new PoiInfo();
            info.uid = p.id;
            info.name = p.name;
            info.address = p.address;
            info.province = p.province;
            info.city = p.city;
            info.area = p.district;
            info.phoneNum = p.phones(",");
            info.tag = p.type;
            info.location = new LatLng(p.lat, p.lng);
            page.add(info);
        }
        PoiResult result = new PoiResult(page.isEmpty() ? null : page, option.pageNum, (found.size() + size - 1) / size, found.size());
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onGetPoiResult(result);
        });
        return true;
    }
}
