// Stand-in for the Google Maps SDK's OnMapReadyCallback, which is not served here: receives the
// GoogleMap a SupportMapFragment hands out.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
