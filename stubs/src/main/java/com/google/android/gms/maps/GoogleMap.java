// Stand-in for the Google Maps SDK's GoogleMap, whose renderer and Play services can't run here:
// it keeps the markers, tile overlays, map type and camera the app sets, and hands marker clicks
// to the listener set. Nothing is drawn.
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.TileOverlayOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class GoogleMap {
    public static final int MAP_TYPE_NONE = 0;
    public static final int MAP_TYPE_NORMAL = 1;

    private static final float MIN_ZOOM = 2.0f;

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnInfoWindowLongClickListener {
        void onInfoWindowLongClick(Marker marker);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    /**
     * The map's view, whose size a bounds fit uses. May be null.
     */
    private final View view;
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private final List<TileOverlayOptions> tileOverlays = new ArrayList<>();
    private int mapType = MAP_TYPE_NORMAL;
    private float maxZoom = 21.0f;
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), MIN_ZOOM);
    private OnMarkerClickListener onMarkerClickListener;
    private OnInfoWindowClickListener onInfoWindowClickListener;
    private OnInfoWindowLongClickListener onInfoWindowLongClickListener;

    GoogleMap(View view) {
        this.view = view;
    }

    public void setMapType(int type) {
        mapType = type;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        onInfoWindowClickListener = listener;
    }

    public void setOnInfoWindowLongClickListener(OnInfoWindowLongClickListener listener) {
        onInfoWindowLongClickListener = listener;
    }

    public void addTileOverlay(TileOverlayOptions options) {
        tileOverlays.add(options);
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    /**
     * Removes every marker; the tile overlays and the camera stay.
     */
    public void clear() {
        // The Maps SDK's clear also removes tile overlays, polylines and other shapes.
        markers.clear();
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public void moveCamera(CameraUpdate update) {
        int width = view != null ? view.getWidth() : 0;
        int height = view != null ? view.getHeight() : 0;
        CameraPosition next = update.apply(cameraPosition, width, height);
        cameraPosition = new CameraPosition(next.target, clampZoom(next.zoom));
    }

    /**
     * Nothing is animated: the camera moves at once and the callback, if any, finishes.
     */
    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        // The SDK animates over durationMs and calls onFinish once the move ends, or onCancel if
        // another move interrupts it; here both the move and onFinish happen inside this call.
        moveCamera(update);
        if (callback != null) {
            callback.onFinish();
        }
    }

    public void setMaxZoomPreference(float maxZoomPreference) {
        maxZoom = maxZoomPreference;
        cameraPosition = new CameraPosition(cameraPosition.target, clampZoom(cameraPosition.zoom));
    }

    /**
     * The markers on the map now, in the order they were added.
     */
    public List<Marker> getMarkers() {
        return Collections.unmodifiableList(new ArrayList<>(markers));
    }

    /**
     * Clicks a marker as a user's tap would: the listener set gets it first; when none consumes
     * it, the camera centres on the marker. Returns whether the listener consumed it.
     */
    public boolean clickMarker(Marker marker) {
        if (!markers.contains(marker)) {
            throw new IllegalArgumentException("marker is not on this map");
        }
        if (onMarkerClickListener != null && onMarkerClickListener.onMarkerClick(marker)) {
            return true;
        }
        // The SDK's default on an unconsumed tap also opens the marker's info window; this one
        // only moves the camera, at once.
        cameraPosition = new CameraPosition(marker.getPosition(), cameraPosition.zoom);
        return false;
    }

    private float clampZoom(float zoom) {
        return Math.max(MIN_ZOOM, Math.min(maxZoom, zoom));
    }
}
