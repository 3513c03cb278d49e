package com.brirenix.hanju.media.danmaku

import android.graphics.Color
import com.brirenix.hanju.tv_library.AppPref

/**
 * What the user last chose for the danmaku they send (type, size and colour style, kept in the
 * preferences), and the text size a danmaku's size code is drawn with.
 */
object DanmakuColorStore {

    /** Type 2 scrolls, 0 stands at the top. */
    private const val KEY_TYPE = "danmaku_send_type"
    /** Size 10 is big, 11 small. */
    private const val KEY_SIZE = "danmaku_send_size"
    /** The colour style from the danmaku config; -1 = none, the default colour. */
    private const val KEY_COLOR_STYLE = "danmaku_send_color_style"

    /**
     * Size codes as the server sends them; getFontSizeType turns any code but 10 into 11.
     */
    const val SIZE_BIG = 10
    const val SIZE_SMALL = 11

    /**
     * Only these two sizes exist: 10 is drawn at 20, every other code at 16.
     */
    private const val TEXT_SIZE_BIG = 20f
    private const val TEXT_SIZE_SMALL = 16f

    /**
     * 2 until the user picks a type, so a new user's danmaku scroll.
     */
    @JvmStatic
    fun getDanmakuType(): Int = AppPref.getInt(KEY_TYPE, 2)

    /**
     * Stored as given, without checking it is 0 or 2.
     */
    @JvmStatic
    fun saveDanmakuType(type: Int) = AppPref.putInt(KEY_TYPE, type)

    /**
     * Big until the user picks a size.
     */
    @JvmStatic
    fun getDanmakuSize(): Int = AppPref.getInt(KEY_SIZE, SIZE_BIG)

    @JvmStatic
    fun saveDanmakuSize(size: Int) = AppPref.putInt(KEY_SIZE, size)

    /**
     * -1 until a colour style is chosen: the default colour.
     */
    @JvmStatic
    fun getColorStyle(): Int = AppPref.getInt(KEY_COLOR_STYLE, -1)

    /**
     * Stored as given; it is not checked against the styles in the config.
     */
    @JvmStatic
    fun saveColorStyle(style: Int) = AppPref.putInt(KEY_COLOR_STYLE, style)

    /** The colour of a danmaku sent without a colour style. */
    @JvmStatic
    fun getDefaultColor(): Int = Color.WHITE

    /** The size code of a danmaku from the server: 10 big, anything else small. */
    @JvmStatic
    fun getFontSizeType(fs: Int): Int = if (fs == SIZE_BIG) SIZE_BIG else SIZE_SMALL

    /** The text size (before the screen density) of a size code. */
    @JvmStatic
    fun getFontScale(sizeType: Int): Float = if (sizeType == SIZE_BIG) TEXT_SIZE_BIG else TEXT_SIZE_SMALL
}
