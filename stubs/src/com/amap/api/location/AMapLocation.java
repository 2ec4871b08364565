// Stand-in for the AMap location SDK (location device, a host service): a position fix.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    int errorCode;
    String errorInfo = "success";
    String province;
    String city;
    String district;
    String address;
    String poiName;
    String aoiName;

    public AMapLocation(String provider) {
        super(provider);
    }

    /**
     * No setters here, unlike the AMap class; outside this package these keep their defaults.
     */
    public int getErrorCode() { return errorCode; }
    public String getErrorInfo() { return errorInfo; }
    public String getProvince() { return province; }
    public String getCity() { return city; }
    public String getDistrict() { return district; }
    public String getAddress() { return address; }
    public String getPoiName() { return poiName; }
    public String getAoiName() { return aoiName; }
}
