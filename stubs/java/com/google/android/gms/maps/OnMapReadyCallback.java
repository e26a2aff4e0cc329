// Stand-in for com.google.android.gms.maps.OnMapReadyCallback (Maps SDK, not used from a registry here).
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap map);
}
