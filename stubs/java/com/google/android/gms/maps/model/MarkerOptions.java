// Stand-in for com.google.android.gms.maps.model.MarkerOptions (Maps SDK): the builder the app fills
// before GoogleMap.addMarker.
package com.google.android.gms.maps.model;

/**
 * Only these seven options exist here; the real builder also has anchor, alpha, visibility and
 * more.
 */
public final class MarkerOptions {
    LatLng position;
    String title;
    String snippet;
    BitmapDescriptor icon;
    boolean flat;
    boolean draggable;
    float rotation;

    public MarkerOptions position(LatLng position) { this.position = position; return this; }
    public MarkerOptions title(String title) { this.title = title; return this; }
    public MarkerOptions snippet(String snippet) { this.snippet = snippet; return this; }
    public MarkerOptions icon(BitmapDescriptor icon) { this.icon = icon; return this; }
    public MarkerOptions flat(boolean flat) { this.flat = flat; return this; }
    public MarkerOptions draggable(boolean draggable) { this.draggable = draggable; return this; }
    public MarkerOptions rotation(float rotation) { this.rotation = rotation; return this; }
}
