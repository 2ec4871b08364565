// Stand-in for the Baidu location SDK (a host service): request options (the stand-in always
// gives the address).
package com.baidu.location;

public class LocationClientOption {
    public void setIsNeedAddress(boolean need) {
    }

    public void setCoorType(String type) {
    }
}
