// Stand-in for com.google.android.gms.maps.model.Marker (Maps SDK): a marker placed on a GoogleMap.
package com.google.android.gms.maps.model;

public final class Marker {
    private final MarkerOptions options;

    public Marker(MarkerOptions options) {
        this.options = options;
    }

    public LatLng getPosition() { return options.position; }
    public String getTitle() { return options.title; }
    public String getSnippet() { return options.snippet; }
    /** The icon the marker was given (not in the real API; lets a run tell the marker kinds apart). */
    public BitmapDescriptor getIcon() { return options.icon; }
    public boolean isFlat() { return options.flat; }
    public boolean isDraggable() { return options.draggable; }
    public float getRotation() { return options.rotation; }
}
