// Stand-in for the Google Maps SDK's TileProvider, which is not served here: gives the tile at
// x, y of a zoom level, NO_TILE where there is none.
package com.google.android.gms.maps.model;

public interface TileProvider {
    Tile NO_TILE = new Tile(-1, -1, null);

    Tile getTile(int x, int y, int zoom);
}
