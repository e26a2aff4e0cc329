// Stand-in for com.google.android.gms.maps.GoogleMap (Maps SDK, not used from a registry here): no map
// is drawn; it keeps the markers, camera, type, layers and listeners the app sets so a run can read them
// and tap a marker's info window.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GoogleMap {
    public static final int MAP_TYPE_NONE = 0;
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_TERRAIN = 3;
    public static final int MAP_TYPE_HYBRID = 4;

    public interface OnMyLocationButtonClickListener { boolean onMyLocationButtonClick(); }
    public interface OnInfoWindowClickListener { void onInfoWindowClick(Marker marker); }
    public interface OnInfoWindowLongClickListener { void onInfoWindowLongClick(Marker marker); }
    public interface OnInfoWindowCloseListener { void onInfoWindowClose(Marker marker); }

    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private CameraPosition cameraPosition;
    private int mapType = MAP_TYPE_NORMAL;
    private boolean trafficEnabled;
    private boolean myLocationEnabled;
    private OnMyLocationButtonClickListener myLocationButtonClickListener;
    private OnInfoWindowClickListener infoWindowClickListener;
    private OnInfoWindowLongClickListener infoWindowLongClickListener;
    private OnInfoWindowCloseListener infoWindowCloseListener;

    public UiSettings getUiSettings() { return uiSettings; }

    public void setOnMyLocationButtonClickListener(OnMyLocationButtonClickListener listener) {
        myLocationButtonClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    public void setOnInfoWindowLongClickListener(OnInfoWindowLongClickListener listener) {
        infoWindowLongClickListener = listener;
    }

    public void setOnInfoWindowCloseListener(OnInfoWindowCloseListener listener) {
        infoWindowCloseListener = listener;
    }

    public void setMapType(int type) { mapType = type; }
    public int getMapType() { return mapType; }
    public void setTrafficEnabled(boolean enabled) { trafficEnabled = enabled; }
    public boolean isTrafficEnabled() { return trafficEnabled; }
    public void setMyLocationEnabled(boolean enabled) { myLocationEnabled = enabled; }
    public boolean isMyLocationEnabled() { return myLocationEnabled; }

    public void moveCamera(CameraUpdate update) {
        cameraPosition = new CameraPosition(update.target, update.zoom);
    }

    public CameraPosition getCameraPosition() { return cameraPosition; }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    public void clear() { markers.clear(); }

    /** The markers now on the map, in the order they were added. */
    public List<Marker> getMarkers() { return Collections.unmodifiableList(markers); }

    /** What a tap on the my-location button does: asks the listener. */
    public boolean clickMyLocationButton() {
        return myLocationButtonClickListener != null && myLocationButtonClickListener.onMyLocationButtonClick();
    }

    /** What a tap, long press or close of a marker's info window does: tells the listener. */
    public void clickInfoWindow(Marker marker) {
        if (infoWindowClickListener != null) infoWindowClickListener.onInfoWindowClick(marker);
    }

    public void longClickInfoWindow(Marker marker) {
        if (infoWindowLongClickListener != null) infoWindowLongClickListener.onInfoWindowLongClick(marker);
    }

    public void closeInfoWindow(Marker marker) {
        if (infoWindowCloseListener != null) infoWindowCloseListener.onInfoWindowClose(marker);
    }
}
