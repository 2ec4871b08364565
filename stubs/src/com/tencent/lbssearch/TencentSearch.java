// Stand-in for the Tencent place search (a host service): answers from the POI data file
// (stubs.PoiStore) by keyword in the region's city (everywhere when autoExtend and the city has
// none); pages start at 1. The answer is posted to the main looper.
package com.tencent.lbssearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.tencent.lbssearch.httpresponse.BaseObject;
import com.tencent.lbssearch.object.param.SearchParam;
import com.tencent.lbssearch.object.result.SearchResultObject;
import com.tencent.map.tools.net.http.HttpResponseListener;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import java.util.ArrayList;
import java.util.List;
import stubs.PoiStore;

public class TencentSearch {
    public TencentSearch(Context context) {
    }

    public void search(SearchParam param, HttpResponseListener<BaseObject> listener) {
        String city = param.boundary == null ? null : param.boundary.city;
        boolean strict = param.boundary != null && !param.boundary.autoExtend;
        List<PoiStore.Poi> found = PoiStore.search(param.keyword, null, city, strict, 0, 0, 0);
        SearchResultObject result = new SearchResultObject();
        result.message = "query ok";
        result.count = found.size();
        result.data = new ArrayList<>();
        for (PoiStore.Poi p : PoiStore.page(found, param.pageIndex - 1, Math.max(1, param.pageSize))) {
            SearchResultObject.SearchResultData d = new SearchResultObject.SearchResultData();
            d.id = p.id;
            d.title = p.name;
            d.address = p.address;
            d.tel = p.phones(";");
            d.category = p.type.replace(';', ':');
            d.latLng = new LatLng(p.lat, p.lng);
            d.ad_info = new SearchResultObject.AdInfo();
            d.ad_info.adcode = p.adcode;
            d.ad_info.province = p.province;
            d.ad_info.city = p.city;
            d.ad_info.district = p.district;
            result.data.add(d);
        }
        new Handler(Looper.getMainLooper()).post(() -> listener.onSuccess(200, result));
    }
}
