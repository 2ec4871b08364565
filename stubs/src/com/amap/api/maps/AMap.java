// Stand-in for the AMap map SDK (map rendering, a host service): the map keeps its camera and
// markers; a camera change is reported (finished) on the main looper, once per batch of moves.
package com.amap.api.maps;

import android.os.Handler;
import android.os.Looper;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import java.util.ArrayList;
import java.util.List;

public class AMap {
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private CameraPosition camera = new CameraPosition(new LatLng(39.908823, 116.39747), 10f, 0f, 0f);
    private OnCameraChangeListener cameraListener;
    private boolean finishPending;

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void moveCamera(CameraUpdate update) {
        CameraPosition next = update.apply(camera);
        boolean same = next.zoom == camera.zoom && next.target.latitude == camera.target.latitude
                && next.target.longitude == camera.target.longitude;
        camera = next;
        if (same || cameraListener == null) return;
        cameraListener.onCameraChange(camera);
        if (finishPending) return;
        finishPending = true;
        handler.post(() -> {
            finishPending = false;
            if (cameraListener != null) cameraListener.onCameraChangeFinish(camera);
        });
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraListener = listener;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(markers, options);
        markers.add(marker);
        return marker;
    }

    /**
     * This returns every added marker, whatever the camera shows, while the real map returns only
     * the markers within the visible screen area.
     */
    public List<Marker> getMapScreenMarkers() {
        return new ArrayList<>(markers);
    }

    public void clear() {
        markers.clear();
    }
}
