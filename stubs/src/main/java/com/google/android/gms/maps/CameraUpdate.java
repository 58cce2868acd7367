// Stand-in for the Google Maps SDK's CameraUpdate, which is not served here: a change of the
// camera's target and/or zoom, or a fit of a bounds box into the map's size.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {
    private static final double TILE_SIZE = 256;

    private final LatLng target;
    private final float zoom;
    private final LatLngBounds bounds;
    private final int padding;

    /**
     * A null target or a NaN zoom keeps that part of the camera.
     */
    CameraUpdate(LatLng target, float zoom, LatLngBounds bounds, int padding) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
        this.padding = padding;
    }

    /**
     * The camera after this update, for a map of width x height pixels (0 when not known). A
     * bounds fit takes the zoom at which the box fills the map less its padding; with no known
     * size it only centres on the box.
     */
    CameraPosition apply(CameraPosition current, int width, int height) {
        if (bounds == null) {
            return new CameraPosition(target != null ? target : current.target,
                    Float.isNaN(zoom) ? current.zoom : zoom);
        }
        int w = width - 2 * padding;
        int h = height - 2 * padding;
        // With no known size, or padding that eats it, this keeps the zoom and only centres on the
        // box; the Maps SDK throws IllegalStateException for this update on a map not yet sized.
        if (w <= 0 || h <= 0) {
            return new CameraPosition(bounds.getCenter(), current.zoom);
        }
        double lngFraction = (bounds.northeast.longitude - bounds.southwest.longitude) / 360;
        double latFraction = (mercatorY(bounds.northeast.latitude)
                - mercatorY(bounds.southwest.latitude)) / (2 * Math.PI);
        double zoomX = log2(w / (TILE_SIZE * lngFraction));
        double zoomY = log2(h / (TILE_SIZE * latFraction));
        return new CameraPosition(bounds.getCenter(), (float) Math.min(zoomX, zoomY));
    }

    private static double mercatorY(double latitude) {
        double lat = Math.toRadians(Math.max(-85, Math.min(85, latitude)));
        return Math.log(Math.tan(Math.PI / 4 + lat / 2));
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2);
    }
}
