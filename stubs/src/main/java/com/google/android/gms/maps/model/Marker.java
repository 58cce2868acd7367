// Stand-in for the Google Maps SDK's Marker, which is not served here: a marker kept by the
// stand-in GoogleMap with its position, title, icon and the tag the app attaches.
package com.google.android.gms.maps.model;

public final class Marker {
    /**
     * Fixed here; the SDK's Marker can move, retitle, change icon or remove itself.
     */
    private final LatLng position;
    private final String title;
    private final BitmapDescriptor icon;
    private Object tag;

    public Marker(MarkerOptions options) {
        if (options.getPosition() == null) {
            throw new IllegalArgumentException("no position");
        }
        this.position = options.getPosition();
        this.title = options.getTitle();
        this.icon = options.getIcon();
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }
}
