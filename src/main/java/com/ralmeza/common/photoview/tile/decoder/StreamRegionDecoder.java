/*
 * Keeps an input stream and opens a BitmapRegionDecoder on it, not shareable, when decode is
 * called.
 */
package com.ralmeza.common.photoview.tile.decoder;

import android.graphics.BitmapRegionDecoder;

import java.io.IOException;
import java.io.InputStream;

/**
 * Opens a region decoder on an image stream.
 */
public class StreamRegionDecoder {

    private final InputStream stream;

    public StreamRegionDecoder(InputStream stream) {
        this.stream = stream;
    }

    /**
     * Throws IOException when the stream's contents are not a decodable image.
     */
    public BitmapRegionDecoder decode() throws IOException {
        return BitmapRegionDecoder.newInstance(stream, false);
    }
}
