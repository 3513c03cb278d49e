package com.ralmeza.common.photoview.tile;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Cuts a large image into square tiles and decodes them on a background thread, at the sample
 * size the display scale calls for, so only what is on screen is held in memory.
 */
public class RegionTileLoader {

    public interface TileListener {
        void onTileLoaded();
    }

    /** Tile edge in decoded pixels. */
    private static final int TILE_SIZE = 256;

    private final BitmapRegionDecoder decoder;
    private final TileListener listener;
    /**
     * A single thread decodes tiles one at a time, in the order they were asked for.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Both are keyed "row:col" at currentSampleSize, and pending keeps a tile from being queued
     * twice.
     */
    private final Map<String, Tile> tiles = new HashMap<>();
    private final Set<String> pending = new HashSet<>();
    private int currentSampleSize;
    private boolean recycled;

    public RegionTileLoader(Context context, BitmapRegionDecoder decoder, TileListener listener) {
        this.decoder = decoder;
        this.listener = listener;
    }

    /**
     * The tiles already decoded for this region at the sample size of the scale (source pixels
     * per screen pixel); the missing ones are decoded in the background and the listener is told
     * as each arrives.
     */
    public synchronized List<Tile> getTiles(float scale, Rect region) {
        List<Tile> result = new ArrayList<>();
        if (recycled) {
            return result;
        }
        int sampleSize = sampleSizeOf(scale);
        if (sampleSize != currentSampleSize) {
            // A new zoom level: the tiles of the old one are dropped.
            clearTiles();
            currentSampleSize = sampleSize;
        }
        // With sample size 4, each tile covers 1024 source pixels a side and decodes to 256. A
        // region from 0 to 2047 then spans columns 0 and 1.
        int span = TILE_SIZE * sampleSize;
        int width = decoder.getWidth();
        int height = decoder.getHeight();
        int left = Math.max(0, region.left) / span;
        int top = Math.max(0, region.top) / span;
        // Edges are clamped into the image, so a region reaching past it asks for no tile outside.
        int right = Math.min(width - 1, region.right) / span;
        int bottom = Math.min(height - 1, region.bottom) / span;
        for (int row = top; row <= bottom; row++) {
            for (int col = left; col <= right; col++) {
                final String key = row + ":" + col;
                Tile tile = tiles.get(key);
                if (tile != null) {
                    result.add(tile);
                } else if (pending.add(key)) {
                    // The last row and column are cut at the image edge and may be smaller than a
                    // full span.
                    final Rect rect = new Rect(col * span, row * span,
                            Math.min(width, (col + 1) * span), Math.min(height, (row + 1) * span));
                    final int tileSampleSize = sampleSize;
                    executor.execute(() -> loadTile(key, rect, tileSampleSize));
                }
            }
        }
        return result;
    }

    /**
     * Decodes one region at once, at the sample size of the scale.
     */
    public Bitmap decodeRegion(float scale, Rect region) {
        // This locks on the decoder, not on this object, so it waits only for a decode already
        // under way.
        synchronized (decoder) {
            if (decoder.isRecycled()) {
                return null;
            }
            return decoder.decodeRegion(region, options(sampleSizeOf(scale)));
        }
    }

    public synchronized void recycle() {
        recycled = true;
        // Queued tile loads are dropped. One that is mid-decode finishes, then finds recycled set
        // and frees its bitmap.
        executor.shutdownNow();
        clearTiles();
        synchronized (decoder) {
            decoder.recycle();
        }
    }

    private void loadTile(String key, Rect rect, int sampleSize) {
        Bitmap bitmap;
        synchronized (decoder) {
            if (decoder.isRecycled()) {
                return;
            }
            bitmap = decoder.decodeRegion(rect, options(sampleSize));
        }
        synchronized (this) {
            pending.remove(key);
            // A tile for a sample size since replaced, or one finished after recycle, is freed
            // rather than kept.
            if (recycled || sampleSize != currentSampleSize || bitmap == null) {
                if (bitmap != null) {
                    bitmap.recycle();
                }
                return;
            }
            tiles.put(key, new Tile(bitmap, rect));
        }
        // Runs on the loader's background thread, not the main thread.
        listener.onTileLoaded();
    }

    private void clearTiles() {
        for (Tile tile : tiles.values()) {
            tile.bitmap.recycle();
        }
        tiles.clear();
        pending.clear();
    }

    private static BitmapFactory.Options options(int sampleSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        // RGB_565 takes two bytes a pixel and has no alpha, so a full tile is 256 x 256 x 2 = 128
        // KB.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        return options;
    }

    /** The largest power of two not above the scale, at least 1. */
    private static int sampleSizeOf(float scale) {
        // Scale 3 gives 2, scale 5.5 gives 4, and any scale under 2 gives 1.
        int sampleSize = 1;
        while (sampleSize * 2 <= scale) {
            sampleSize *= 2;
        }
        return sampleSize;
    }
}
