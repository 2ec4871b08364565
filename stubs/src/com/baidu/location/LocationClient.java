// Stand-in for the Baidu location SDK (location device, a host service): start() posts one fix to
// the main looper, taken from system properties stub.location.* (see stubs.StubLocation).
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import java.util.ArrayList;
import java.util.List;
import stubs.StubLocation;

public class LocationClient {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private boolean started;
    private final Runnable fix = () -> {
        BDLocation l = new BDLocation();
        l.latitude = StubLocation.lat();
        l.longitude = StubLocation.lng();
        l.province = StubLocation.get("province");
        l.city = StubLocation.get("city");
        l.district = StubLocation.get("district");
        l.addrStr = StubLocation.get("address");
        for (BDAbstractLocationListener listener : new ArrayList<>(listeners)) listener.onReceiveLocation(l);
    };

    public LocationClient(Context context) {
    }

    /**
     * The option is ignored, so a scan span never repeats fixes, while the real client relocates
     * at each scan span of 1000 ms or more.
     */
    public void setLocOption(LocationClientOption option) {
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        listeners.add(listener);
    }

    public void start() {
        if (started) return;
        started = true;
        handler.post(fix);
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(fix);
    }

    public boolean isStarted() {
        return started;
    }
}
