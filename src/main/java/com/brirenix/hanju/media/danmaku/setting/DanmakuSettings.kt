package com.brirenix.hanju.media.danmaku.setting

import androidx.lifecycle.MutableLiveData

/**
 * The danmaku display settings of the short-video players: whether danmaku is on (a detail page
 * switches it, its player follows), and the density, line count and text scale the screen's
 * danmaku are laid out with.
 */
class DanmakuSettings {

    companion object {
        /** 6 lines is the default density; a scale above 1 makes the text larger and so fewer lines. */
        private const val DENSITY = 1f
        /**
         * Fixed values; the getters below always return them.
         */
        private const val MAX_LINES = 15
        private const val TEXT_SCALE = 1f

        /**
         * One LiveData for every player in the process. It starts on and is held in memory only,
         * not saved.
         */
        private val mDanmakuEnable = MutableLiveData(true)

        @JvmStatic
        fun getDanmakuEnableLiveData(): MutableLiveData<Boolean> = mDanmakuEnable

        @JvmStatic
        fun getDensity(): Float = DENSITY

        @JvmStatic
        fun getMaxLines(): Int = MAX_LINES

        @JvmStatic
        fun getTextScale(): Float = TEXT_SCALE
    }
}
