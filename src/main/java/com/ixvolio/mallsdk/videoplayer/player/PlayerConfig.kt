package com.ixvolio.mallsdk.videoplayer.player

/**
 * How a video view plays, built with Builder; the defaults (play once, no loop) are all the live
 * room needs.
 */
class PlayerConfig private constructor() {
    /**
     * No options; build() always returns a fresh default config.
     */
    class Builder {
        fun build() = PlayerConfig()
    }
}
