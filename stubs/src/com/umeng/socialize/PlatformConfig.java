// Stand-in for Umeng share (a host service): platform keys are not needed.
package com.umeng.socialize;

public class PlatformConfig {
    public static void setWeixin(String id, String secret) {
    }
}
