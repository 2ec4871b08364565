// Stand-in for the AMap search SDK (a host service): a found place.
package com.amap.api.services.core;

public class PoiItem {
    private final String poiId;
    private final LatLonPoint latLonPoint;
    private final String title;
    private final String snippet;
    String tel = "";
    String provinceName = "";
    String cityName = "";
    String adName = "";
    String typeDes = "";
    String typeCode = "";
    int distance = -1;

    public PoiItem(String id, LatLonPoint point, String title, String snippet) {
        this.poiId = id;
        this.latLonPoint = point;
        this.title = title;
        this.snippet = snippet;
    }

    /** Fills what a search answer carries besides the constructor's fields. */
    public static PoiItem of(stubs.PoiStore.Poi p, int distance) {
        PoiItem item = new PoiItem(p.id, new LatLonPoint(p.lat, p.lng), p.name, p.address);
        item.tel = p.phones(";");
        item.provinceName = p.province;
        item.cityName = p.city;
        item.adName = p.district;
        item.typeDes = p.type;
        item.typeCode = p.typecode;
        item.distance = distance;
        return item;
    }

    public String getPoiId() { return poiId; }
    public LatLonPoint getLatLonPoint() { return latLonPoint; }
    public String getTitle() { return title; }
    public String getSnippet() { return snippet; }
    public String getTel() { return tel; }
    public String getProvinceName() { return provinceName; }
    public String getCityName() { return cityName; }
    public String getAdName() { return adName; }
    public String getTypeDes() { return typeDes; }
    public String getTypeCode() { return typeCode; }
    /**
     * This is always empty here, where the real SDK fills it from the search answer.
     */
    public String getParkingType() { return ""; }
    public int getDistance() { return distance; }
}
