// Stand-in for the Tencent search SDK (a host service): a keyword search within a region.
package com.tencent.lbssearch.object.param;

public class SearchParam {
    public final String keyword;
    public final Region boundary;
    public int pageIndex = 1;
    public int pageSize = 10;

    public SearchParam(String keyword, Region boundary) {
        this.keyword = keyword;
        this.boundary = boundary;
    }

    public SearchParam pageIndex(int index) {
        pageIndex = index;
        return this;
    }

    public SearchParam pageSize(int size) {
        pageSize = size;
        return this;
    }

    public static class Region {
        public final String city;
        public boolean autoExtend = true;

        public Region(String city) {
            this.city = city;
        }

        public Region autoExtend(boolean extend) {
            autoExtend = extend;
            return this;
        }
    }
}
