/*
 * Keeps an image file path and opens a new BitmapRegionDecoder on it, not shareable, at each
 * decode call.
 */
package com.ralmeza.common.photoview.tile.decoder;

import android.graphics.BitmapRegionDecoder;

import java.io.IOException;

/**
 * Opens a region decoder on an image file.
 */
public class FileRegionDecoder {

    private final String path;

    public FileRegionDecoder(String path) {
        this.path = path;
    }

    /**
     * Throws IOException when the file cannot be read as an image.
     */
    public BitmapRegionDecoder decode() throws IOException {
        return BitmapRegionDecoder.newInstance(path, false);
    }
}
