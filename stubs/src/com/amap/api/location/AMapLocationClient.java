// Stand-in for the AMap location SDK (location device, a host service): fixes come from system
// properties stub.location.* (see stubs.StubLocation), posted to the main looper: one for a
// once-option, else one every interval until stopLocation.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import stubs.StubLocation;

public class AMapLocationClient {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean started;
    /**
     * Each fix here succeeds with error code 0 and comes from the stub.location properties,
     * whereas the real client can deliver failed fixes with a nonzero error code.
     */
    private final Runnable fix = new Runnable() {
        @Override
        public void run() {
            if (!started) return;
            if (option.isOnceLocation()) started = false;
            else handler.postDelayed(this, option.getInterval());
            AMapLocation l = new AMapLocation("stub");
            l.setLatitude(StubLocation.lat());
            l.setLongitude(StubLocation.lng());
            l.setTime(System.currentTimeMillis());
            l.province = StubLocation.get("province");
            l.city = StubLocation.get("city");
            l.district = StubLocation.get("district");
            l.address = StubLocation.get("address");
            l.poiName = StubLocation.get("poi");
            l.aoiName = l.poiName;
            if (listener != null) listener.onLocationChanged(l);
        }
    };

    public AMapLocationClient(Context context) {
    }

    public void setLocationListener(AMapLocationListener l) {
        listener = l;
    }

    public void setLocationOption(AMapLocationClientOption o) {
        option = o;
    }

    public void startLocation() {
        if (started) return;
        started = true;
        handler.post(fix);
    }

    public void stopLocation() {
        started = false;
        handler.removeCallbacks(fix);
    }

    public boolean isStarted() {
        return started;
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }
}
