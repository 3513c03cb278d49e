package com.brirenix.hanju.dlna;

import android.content.Context;

import java.util.List;

/**
 * Casts an episode's pieces, from the current one on, to the picked cast device. This build has
 * no Lelink player to cast with and its device search finds no device (LeBoManager), so there is
 * nothing to cast to: the listener is told at once that casting is over.
 */
public class CastController {

    public interface Listener {
        /** The piece at pieceIndex is playing on the device. */
        void onCastPieceReady(int pieceIndex);

        /** Casting is over. */
        void stopCasting();
    }

    /**
     * May be null; start then tells no one.
     */
    private final Listener listener;

    private CastController(Builder builder) {
        listener = builder.listener;
    }

    /**
     * Called from build(), so the listener gets stopCasting before build() returns and before the
     * caller holds the controller. A listener must not rely on the controller being assigned yet.
     */
    private void start() {
        if (listener != null) {
            listener.stopCasting();
        }
    }

    /**
     * start begins nothing, so there is nothing here to stop.
     */
    public void stopCasting() {
    }

    public static class Builder {
        private Context context;
        private List<String> pieces;
        private int currentPieceIndex;
        private boolean m3u8;
        private Listener listener;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setPieces(List<String> pieces) {
            this.pieces = pieces;
            return this;
        }

        public Builder setCurrentPieceIndex(int currentPieceIndex) {
            this.currentPieceIndex = currentPieceIndex;
            return this;
        }

        public Builder setM3u8(boolean m3u8) {
            this.m3u8 = m3u8;
            return this;
        }

        public Builder setListener(Listener listener) {
            this.listener = listener;
            return this;
        }

        /** Builds the controller and starts casting. */
        public CastController build() {
            CastController controller = new CastController(this);
            controller.start();
            return controller;
        }
    }
}
