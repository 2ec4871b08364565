// Stand-in for the Baidu location SDK (a host service): receives the fixes.
package com.baidu.location;

public abstract class BDAbstractLocationListener {
    public abstract void onReceiveLocation(BDLocation location);
}
