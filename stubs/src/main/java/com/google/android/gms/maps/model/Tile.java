// Stand-in for the Google Maps SDK's Tile, which is not served here: one image tile of a tile
// overlay, its size in pixels and its encoded image bytes.
package com.google.android.gms.maps.model;

public final class Tile {
    public final int width;
    public final int height;
    public final byte[] data;

    public Tile(int width, int height, byte[] data) {
        this.width = width;
        this.height = height;
        this.data = data;
    }
}
