// Stand-in for the AMap POI search (a host service): answers from the POI data file
// (stubs.PoiStore) by keyword, category and city (a city with no match searches everywhere), within
// the bound's radius when one is set; pages start at 1. The answer is posted to the main looper.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import java.util.ArrayList;
import java.util.List;
import stubs.PoiStore;

public class PoiSearch {
    private final Query query;
    private OnPoiSearchListener listener;
    private SearchBound bound;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener l) {
        listener = l;
    }

    public SearchBound getBound() {
        return bound;
    }

    public void setBound(SearchBound b) {
        bound = b;
    }

    public void searchPOIAsyn() {
        double lat = bound == null ? 0 : bound.center.getLatitude();
        double lng = bound == null ? 0 : bound.center.getLongitude();
        int radius = bound == null ? 0 : Math.max(1, bound.radius);
        // The search runs on the calling thread and only the answer is posted, unlike the real
        // SDK, which searches in the background. The code reported is always success, even when
        // nothing matches.
        List<PoiStore.Poi> found = PoiStore.search(query.query, query.category, query.city, false, lat, lng, radius);
        ArrayList<PoiItem> items = new ArrayList<>();
        for (PoiStore.Poi p : PoiStore.page(found, Math.max(1, query.pageNum) - 1, query.pageSize)) {
            items.add(PoiItem.of(p, bound == null ? -1 : PoiStore.distance(lat, lng, p.lat, p.lng)));
        }
        int pages = (int) ((found.size() + (long) query.pageSize - 1) / query.pageSize);
        PoiResult result = new PoiResult(query, items, pages);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onPoiSearched(result, AMapException.CODE_AMAP_SUCCESS);
        });
    }

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public static class Query {
        private final String query;
        private final String category;
        private final String city;
        private int pageSize = 20;
        private int pageNum = 1;

        public Query(String query, String ctgr, String city) {
            this.query = query;
            this.category = ctgr;
            this.city = city;
        }

        public String getQueryString() { return query; }
        public int getPageSize() { return pageSize; }
        public void setPageSize(int size) { pageSize = Math.max(1, size); }
        public int getPageNum() { return pageNum; }
        public void setPageNum(int num) { pageNum = num; }
    }

    public static class SearchBound {
        private final LatLonPoint center;
        private final int radius;

        public SearchBound(LatLonPoint center, int radiusInMeters) {
            this.center = center;
            this.radius = radiusInMeters;
        }
    }
}
