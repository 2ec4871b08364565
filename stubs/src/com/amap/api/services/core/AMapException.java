// Stand-in for the AMap search SDK's error codes (a host service): the stand-in searches answer
// with CODE_AMAP_SUCCESS.
package com.amap.api.services.core;

public class AMapException extends Exception {
    public static final int CODE_AMAP_SUCCESS = 1000;
}
