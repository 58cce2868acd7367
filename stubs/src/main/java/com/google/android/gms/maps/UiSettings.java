// Stand-in for the Google Maps SDK's UiSettings, which is not served here: the map's control
// switches, kept as set (no controls are drawn).
package com.google.android.gms.maps;

public final class UiSettings {
    /**
     * Unlike the SDK, no is…Enabled getters read these back.
     */
    private boolean mapToolbarEnabled = true;
    private boolean zoomControlsEnabled = true;
    private boolean compassEnabled = true;

    UiSettings() {
    }

    public void setMapToolbarEnabled(boolean enabled) {
        mapToolbarEnabled = enabled;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }

    public void setCompassEnabled(boolean enabled) {
        compassEnabled = enabled;
    }
}
