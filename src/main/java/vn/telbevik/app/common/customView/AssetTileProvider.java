/*
 * Serves map tiles from bundled assets. getTile builds the asset path from zoom, x and y, copies
 * the whole file into memory and wraps the bytes as a square tile of 256 pixels. A missing or
 * unreadable asset gives NO_TILE, so the map leaves that spot empty instead of failing.
 */
package vn.telbevik.app.common.customView;

import android.content.res.AssetManager;

import com.google.android.gms.maps.model.Tile;
import com.google.android.gms.maps.model.TileProvider;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Map tiles from the app's assets, one 256 x 256 PNG at tiles/{zoom}/{x}/{y}.png; NO_TILE where
 * the assets hold none.
 */
public class AssetTileProvider implements TileProvider {

    private static final int TILE_SIZE = 256;

    private final AssetManager assets;

    public AssetTileProvider(AssetManager assets) {
        this.assets = assets;
    }

    @Override
    public Tile getTile(int x, int y, int zoom) {
        // For example, zoom 5, x 12 and y 7 give "tiles/5/12/7.png".
        String path = "tiles/" + zoom + "/" + x + "/" + y + ".png";
        try (InputStream in = assets.open(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            // Reads in 8 KB chunks until read returns -1; the last chunk can be shorter than the
            // buffer, so only n bytes are written each time.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new Tile(TILE_SIZE, TILE_SIZE, out.toByteArray());
        } catch (IOException e) {
            return NO_TILE;
        }
    }
}
