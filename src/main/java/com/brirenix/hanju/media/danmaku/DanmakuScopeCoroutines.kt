/*
 * Turns server danmaku records into flame BaseDanmaku items and adds them to an HJDanmakuView,
 * running the work in coroutines launched from this lifecycle-bound scope. The full-screen path
 * first trims the list by quality tier (qua) to a capacity derived from density and max lines,
 * then builds each item on the main dispatcher with its text wrapped in a PraiseSpan. The portrait
 * paths only drop disliked and, optionally, quality-30 records. Four icon bitmaps live in the
 * companion, so every instance shares them; construction decodes any that are missing, and
 * recycleDanmakuBitmap releases them. Each draw method ends by calling Callbacks.onTextDrawn: with
 * null after a batch, and with the built text for the user's own danmaku.
 */
package com.brirenix.hanju.media.danmaku

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Rect
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import androidx.lifecycle.LifecycleOwner
import com.brirenix.hanju.common.ColorUtils2
import com.brirenix.hanju.common.DisplayUtils
import com.brirenix.hanju.media.danmaku.bean.SvrDanmakuConfig
import com.brirenix.hanju.media.danmaku.bean.SvrDanmakuV3
import com.brirenix.hanju.media.danmaku.setting.DanmakuSettings
import com.brirenix.hanju.media.danmaku.view.HJDanmakuView
import com.brirenix.hanju.model2.data.entity.dao.DislikeRepository
import com.brirenix.hanju.ui.LifecycleAwareScopeCoroutines
import com.ralmeza.common.base.json.JsonUtils
import com.bsy.hz.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import master.flame.danmaku.danmaku.model.BaseDanmaku
import master.flame.danmaku.danmaku.model.Duration
import master.flame.danmaku.danmaku.model.android.DanmakuContext
import org.litepal.LitePalApplication

class DanmakuScopeCoroutines(lifecycleOwner: LifecycleOwner) : LifecycleAwareScopeCoroutines(lifecycleOwner) {
    /**
     * Read once at construction, so a later change in DanmakuConfigManager is not seen by this
     * instance; it sets how much of the space left after tier 90 tier 70 may take.
     */
    private val mHighDanmuPercent: Float = DanmakuConfigManager.getHighDanmuPercent()

    /**
     * Only the value 1 lets quality-30 records through, in both the full-screen and the portrait
     * filters.
     */
    private val mShowLowDanmu: Int = DanmakuConfigManager.getShowLowDanmu()

    /**
     * Maps the record's tp code to a flame type: 1 scroll right-to-left, 2 fixed top, 3 fixed
     * bottom, 4 special, and any other code falls back to scrolling. The nullable result lets
     * callers skip an item instead of failing.
     */
    private fun createBaseDanmaku(context: DanmakuContext, type: Int): BaseDanmaku? {
        val danmakuType: Int
        danmakuType = when (type) {
            1 -> BaseDanmaku.TYPE_SCROLL_RL
            2 -> BaseDanmaku.TYPE_FIX_TOP
            3 -> BaseDanmaku.TYPE_FIX_BOTTOM
            4 -> BaseDanmaku.TYPE_SPECIAL
            else -> BaseDanmaku.TYPE_SCROLL_RL
        }
        return context.mDanmakuFactory.createDanmaku(danmakuType)
    }

    /**
     * Returns records grouped by tier in the order 90, 70, 50, 30, keeping input order within each
     * tier, so the output is no longer sorted by time.
     */
    private fun filterFullScreenDanmaku(
            danmakus: List<SvrDanmakuV3>,
            textSizeScale: Float,
            maxLines: Int,
            apiStyle: String?): List<SvrDanmakuV3> {
        val newDanmakuData = ArrayList<SvrDanmakuV3>()
        // This check runs before the empty check and the dislike lookups, so non-hanju input comes
        // back unchanged, disliked items included.
        if (!TextUtils.equals("hanju", apiStyle ?: "")) {
            // 只处理 hanju 样式的弹幕
            return danmakus
        }
        val highPraiseDanmaku = ArrayList<SvrDanmakuV3>()
        val weekPraiseDanmaku = ArrayList<SvrDanmakuV3>()

        val strongDanmaku = ArrayList<SvrDanmakuV3>()
        val weekestDanmaku = ArrayList<SvrDanmakuV3>()
        if(danmakus.isEmpty()){
            return newDanmakuData
        }

        danmakus.forEach {
            if (isDisLikeDanmaku(it)) return@forEach
            // Any qua other than 90, 70, 50 or 30 is treated as tier 50.
            when (it.qua) {
                90 -> highPraiseDanmaku.add(it)
                70 -> weekPraiseDanmaku.add(it)
                50 -> strongDanmaku.add(it)
                30 -> weekestDanmaku.add(it)
                else -> strongDanmaku.add(it)
            }
        }

        // Example: density 1.0 and 15 max lines give 6 * 15 = 90 slots.
        val maxSize = calculateMaxDanmuSize(textSizeScale, maxLines)

        // When tier 90 alone reaches maxSize, only its first maxSize items are kept and the lower
        // tiers are skipped.
        if (highPraiseDanmaku.size >= maxSize) {
            newDanmakuData.addAll(highPraiseDanmaku.subList(0, maxSize))
            return newDanmakuData
        } else if (highPraiseDanmaku.size < maxSize) {
            newDanmakuData.addAll(highPraiseDanmaku)
        }

        // The +1 keeps at least one slot for tier 70 even when the percent rounds down. Example:
        // maxSize 90, 10 items in tier 90 and a percent of 0.5 give (80 * 0.5 + 1).toInt() = 41
        // slots.
        var available = ((maxSize - newDanmakuData.size) * mHighDanmuPercent + 1).toInt()
        if (weekPraiseDanmaku.size > available) {
            newDanmakuData.addAll(weekPraiseDanmaku.subList(0, available))
        } else {
            newDanmakuData.addAll(weekPraiseDanmaku)
        }

        available = maxSize - newDanmakuData.size
        // With a percent of 1 or more, tier 70 can reach or pass maxSize (80 * 1 + 1 = 81 of 80
        // left), so tier 50 may have no room.
        if (available <= 0) {
            return newDanmakuData
        }
        if (strongDanmaku.size > available) {
            newDanmakuData.addAll(strongDanmaku.subList(0, available))
        } else {
            newDanmakuData.addAll(strongDanmaku)
        }

        if (mShowLowDanmu != 1) {
            return newDanmakuData
        }

        // Tier 30 gets whatever tiers 90 to 50 left, which can be none.
        available = maxSize - newDanmakuData.size
        if (weekestDanmaku.size > available) {
            newDanmakuData.addAll(weekestDanmaku.subList(0, available))
        } else {
            newDanmakuData.addAll(weekestDanmaku)
        }

        return newDanmakuData
    }

    /**
     * Keeps input order and applies no size cap, unlike the full-screen filter.
     */
    private fun filterPortraitDanmaku(danmakus: List<SvrDanmakuV3>): List<SvrDanmakuV3> {
        val newDanmakuData = ArrayList<SvrDanmakuV3>()
        danmakus.forEach { subject ->
            if (isDisLikeDanmaku(subject)) return@forEach
            if (mShowLowDanmu != 1 && subject.qua == 30) {
                return@forEach
            }
            newDanmakuData.add(subject)
        }
        return newDanmakuData
    }

    private fun calculateMaxDanmuSize(textSizeScale: Float, maxLines: Int): Int {
        //6行是默认的密度，密度和弹幕数量是反比
        val lineCount: Int = (6 / textSizeScale).toInt()
        return lineCount * maxLines
    }

    companion object {
        private const val DEFAULT_MAX_LINES = 15
        private const val DEFAULT_MAX_DANMU_SIZE = 100
        /**
         * Used as the stationary duration for type-4 items and matches the Duration(5000) set
         * alongside it.
         */
        private const val MIDDLE_DANMU_DURATION_MS = 5000L

        /**
         * Shared by all instances; they stay null until the decode in initDanmakuBitmap finishes,
         * so spans built before then receive null bitmaps.
         */
        var mLeftHighPraiseBitmap: Bitmap? = null
        var mRightHighPraiseBitmap: Bitmap? = null
        var mLikeBitmap: Bitmap? = null
        var mUnLikeBitmap: Bitmap? = null
    }

    init {
        // Registers this instance with the owner's lifecycle before any coroutine is launched.
        lifecycleOwner.lifecycle.addObserver(this)
        initDanmakuBitmap()
    }

    private fun initDanmakuBitmap() {
        // Decodes on the Default dispatcher. Each bitmap is decoded only while it is null, so
        // bitmaps from an earlier instance are reused.
        launch(Dispatchers.Default) {
            val context = LitePalApplication.getContext()
            val resource = context.resources
            if (mLeftHighPraiseBitmap == null) {
                mLeftHighPraiseBitmap = BitmapFactory.decodeResource(resource, R.mipmap.danmaku_high_praise_left_icon)
            }
            if (mRightHighPraiseBitmap == null) {
                mRightHighPraiseBitmap = BitmapFactory.decodeResource(resource, R.mipmap.danmaku_high_praise_right_icon)
            }
            if (mLikeBitmap == null) {
                mLikeBitmap = BitmapFactory.decodeResource(resource, R.mipmap.danmaku_liked_icon)
            }
            if (mUnLikeBitmap == null) {
                mUnLikeBitmap = BitmapFactory.decodeResource(resource, R.mipmap.danmaku_unliked_icon)
            }
        }
    }

    /**
     * A record counts as disliked when the repository holds an operation of kind 1 for its did.
     * The lookup runs on whichever thread calls the filter.
     */
    private fun isDisLikeDanmaku(svrDanmakuV3: SvrDanmakuV3): Boolean {
        return DislikeRepository.getDanmakuOperation(svrDanmakuV3.did, 1) != null
    }

    fun drawFullScreenDanmaku(
            context: DanmakuContext,
            danmakus: List<SvrDanmakuV3>,
            danmakuPaddingBig: Int,
            danmakuPaddingSmall: Int,
            density: Float,
            danmakuAreaRect: Rect,
            apiStyle: String?,
            danmakuView: HJDanmakuView,
            cb: Callbacks) {
        // Filtering, including the repository lookups, runs on the caller's thread before the
        // coroutine starts; only item building moves to Main.
        val formatDanmaku = filterFullScreenDanmaku(danmakus,
                DanmakuSettings.getDensity(),
                DanmakuSettings.getMaxLines(), apiStyle)
        launch(Dispatchers.Main) {
            // The text-size multiplier is the screen density minus 0.6, e.g. 3.0 becomes 2.4.
            val den = density - 0.6f
            formatDanmaku.forEach { danmakuBean ->
                val fontType = DanmakuColorStore.getFontSizeType(danmakuBean.fs)
                val danmaku = createBaseDanmaku(context, danmakuBean.tp) ?: return@forEach
                // Font type 10 takes the big padding; every other type takes the small one.
                danmaku.padding = if (fontType == 10) danmakuPaddingBig else danmakuPaddingSmall
                danmaku.isLive = false
                danmaku.time = danmakuBean.t
                danmaku.textSize = DanmakuColorStore.getFontScale(fontType) * den
                danmaku.priority = 0
                danmaku.tag = danmakuBean.did
                // When the record has no sc colour, 0xffffff is used.
                danmaku.textColor = danmakuBean.sc ?: 0xffffff
                danmaku.setUserData(danmakuBean)
                // Tiers 90 and 70 are drawn without a text shadow; all others get a black one.
                when(danmakuBean.qua){
                    90-> danmaku.textShadowColor = Color.TRANSPARENT
                    70-> danmaku.textShadowColor = Color.TRANSPARENT
                    else-> danmaku.textShadowColor = Color.BLACK
                }
                // Suspends while the span is built on Default, so items are added one at a time
                // and in order.
                danmaku.text = drawFullScreenDanmakuText(danmakuBean, false)
                // Type 4 is pinned at the centre of the area: identical start and end points mean
                // it does not move. Example: a 1080x600 rect, text 40 high and 200 wide give top
                // (600 - 40) / 2 = 280 and left (1080 - 200) / 2 = 440.
                if (danmakuBean.tp == 4) {
                    danmaku.priority = 1
                    danmaku.duration = Duration(5000)
                    val destTop = (danmakuAreaRect.height() - DisplayUtils.getTextHeight(danmaku.textSize)) / 2f
                    val drawTextWidth = DisplayUtils.getTextWidth(danmaku.textSize, danmaku.text.toString())
                    val leftLeft = (danmakuAreaRect.width() - drawTextWidth) / 2
                    context.mDanmakuFactory.fillTranslationData(
                            danmaku,
                            leftLeft,
                            destTop,
                            leftLeft,
                            destTop,
                            MIDDLE_DANMU_DURATION_MS,
                            0L,
                            1.0f,
                            1.0f)
                }
                danmakuView.addDanmaku(danmaku)
            }
            // Called once after the whole batch, and only if the coroutine ran to the end.
            cb.onTextDrawn(null)
        }
    }

    /**
     * The builder is created on the caller's thread; the repository lookup and span creation run
     * on Default. Empty or null content gives a span over the range 0..0.
     */
    suspend fun drawFullScreenDanmakuText(svrDanmakuV3: SvrDanmakuV3?, isSelf: Boolean): SpannableStringBuilder {
        val text = svrDanmakuV3?.con ?: ""
        val ssb = SpannableStringBuilder(text)
        return withContext(Dispatchers.Default) {
            val praiseSpan =
                    if (DislikeRepository.getDanmakuOperation(svrDanmakuV3?.did, 0) != null) {
                        PraiseSpan(
                                svrDanmakuV3,
                                mLeftHighPraiseBitmap,
                                mLikeBitmap,
                                ColorUtils2.getColor(R.color.selected_theme_color),
                                mRightHighPraiseBitmap,
                                isSelf)
                    } else {
                        PraiseSpan(
                                svrDanmakuV3,
                                mLeftHighPraiseBitmap,
                                mUnLikeBitmap,
                                ColorUtils2.getColor(R.color.white),
                                mRightHighPraiseBitmap,
                                isSelf)
                    }

            ssb.setSpan(praiseSpan, 0, ssb.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            ssb
        }
    }

    /**
     * Builds the span with no icons and colour 0, so portrait text carries only what PraiseSpan
     * draws from the record itself.
     */
    private suspend fun drawPortraitScreenDanmakuText(svrDanmakuV3: SvrDanmakuV3?): SpannableStringBuilder {
        val text = svrDanmakuV3?.con ?: ""
        val ssb = SpannableStringBuilder(text)
        return withContext(Dispatchers.Default) {
            val praiseSpan = PraiseSpan(svrDanmakuV3, null, null, 0, null, false)
            ssb.setSpan(praiseSpan, 0, ssb.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            ssb
        }
    }

    fun drawSelfDanmakuText(content: String, colorStyle: Int, cb: Callbacks) {
        launch(Dispatchers.Main) {
            // The config JSON is parsed again on every call; a missing config or an empty colour
            // list leaves the text without start and end colours.
            val config = JsonUtils.fromJson(DanmakuConfigManager.getConfigJson(), SvrDanmakuConfig::class.java)
            val colorList = config?.colorStyles
            val danmaku = SvrDanmakuV3()
            danmaku.con = content
            // The user's own danmaku is built as tier 50.
            danmaku.qua = 50
            if (colorList == null || colorList.isEmpty()) {
                cb.onTextDrawn(drawFullScreenDanmakuText(danmaku, true))
                return@launch
            }

            // A colorStyle of -1 means no style was chosen. A style id with no match in the list
            // also leaves sc and ec unset.
            if (colorStyle == -1) {
                cb.onTextDrawn(drawFullScreenDanmakuText(danmaku, true))
                return@launch
            }

            val style = colorList.find {
                it.style == colorStyle
            }
            if (style != null) {
                danmaku.sc = style.startColor
                danmaku.ec = style.endColor
            }
            cb.onTextDrawn(drawFullScreenDanmakuText(danmaku, true))
        }
    }

    /**
     * Uses no filter and no span: every record becomes a plain scrolling item with its content
     * padded by two spaces on each side, and no tag is set.
     */
    fun drawSubDanmaku(
            context: DanmakuContext,
            danmakus: List<SvrDanmakuV3>,
            density: Float,
            marginSize: Int,
            textSize: Int,
            danmakuView: HJDanmakuView,
            cb: Callbacks) {
        launch(Dispatchers.Main) {
            val maxDensity = density - 0.6f
            danmakus.forEach {
                val danmaku = createBaseDanmaku(context, 1)
                if (danmaku != null) {
                    danmaku.text = "  " + it.con + "  "
                    // Padding and text size are both scaled by the same density-minus-0.6 factor.
                    danmaku.padding = (marginSize * maxDensity).toInt()
                    danmaku.isLive = false
                    danmaku.time = it.t
                    danmaku.textSize = textSize * maxDensity
                    danmaku.textColor = 0xffffff
                    danmaku.priority = 0 // 可能会被各种过滤器过滤并隐藏显示

                    // Records whose time is not later than the view's current time are dropped
                    // rather than added.
                    if (it.t > danmakuView.currentTime) {
                        danmakuView.addDanmaku(danmaku)
                    }
                }
            }
            cb.onTextDrawn(null)
        }
    }

    /**
     * Like drawSubDanmaku, but tags each item with its did, uses the record's colour with a black
     * shadow, and wraps the text in a portrait PraiseSpan. It still forces scrolling type 1 and
     * applies no filter.
     */
    fun drawSubDanmaku2(
            context: DanmakuContext,
            danmakus: List<SvrDanmakuV3>,
            density: Float,
            marginSize: Int,
            textSize: Int,
            danmakuView: HJDanmakuView,
            cb: Callbacks) {
        launch(Dispatchers.Main) {
            val den = density - 0.6f
            danmakus.forEach {
                val danmaku = createBaseDanmaku(context, 1)
                if (danmaku != null) {
                    danmaku.padding = (marginSize * den).toInt()
                    danmaku.isLive = false
                    danmaku.time = it.t
                    danmaku.textSize = textSize * den
                    danmaku.priority = 0
                    danmaku.tag = it.did
                    danmaku.textColor = it.sc ?: 0xffffff
                    danmaku.textShadowColor = Color.BLACK
                    danmaku.text = drawPortraitScreenDanmakuText(it)
                    if (it.t > danmakuView.currentTime) {
                        danmakuView.addDanmaku(danmaku)
                    }
                }
            }
            cb.onTextDrawn(null)
        }
    }

    /**
     * The only portrait variant that filters first and uses the record's own tp, so type-4 items
     * are centred exactly as in the full-screen path.
     */
    fun drawSubDanmaku3(
            context: DanmakuContext,
            danmakus: List<SvrDanmakuV3>,
            density: Float,
            marginSize: Int,
            textSize: Int,
            danmakuView: HJDanmakuView,
            danmakuAreaRect: Rect,
            cb: Callbacks) {
        val formatDanmaku = filterPortraitDanmaku(danmakus)
        launch(Dispatchers.Main) {
            val den = density - 0.6f
            formatDanmaku.forEach {
                val danmaku = createBaseDanmaku(context, it.tp)
                if (danmaku != null) {
                    danmaku.padding = (marginSize * den).toInt()
                    danmaku.isLive = false
                    danmaku.time = it.t
                    danmaku.textSize = textSize * den
                    danmaku.tag = it.did
                    danmaku.textColor = it.sc ?: 0xffffff
                    danmaku.priority = 0
                    danmaku.setUserData(it)
                    danmaku.textShadowColor = Color.BLACK
                    danmaku.text = drawPortraitScreenDanmakuText(it)
                    if (it.tp == 4) {
                        danmaku.priority = 1
                        danmaku.duration = Duration(5000)
                        val destTop = (danmakuAreaRect.height() - DisplayUtils.getTextHeight(danmaku.textSize)) / 2f
                        val drawTextWidth = DisplayUtils.getTextWidth(danmaku.textSize, danmaku.text.toString())
                        val leftLeft = (danmakuAreaRect.width() - drawTextWidth) / 2
                        context.mDanmakuFactory.fillTranslationData(
                                danmaku,
                                leftLeft,
                                destTop,
                                leftLeft,
                                destTop,
                                MIDDLE_DANMU_DURATION_MS,
                                0L,
                                1.0f,
                                1.0f)
                    }
                    // Items whose time has already passed are skipped, even after the centring
                    // work above.
                    if (it.t > danmakuView.currentTime) {
                        danmakuView.addDanmaku(danmaku)
                    }
                }
            }
            cb.onTextDrawn(null)
        }
    }

    /**
     * Same as drawSubDanmaku2 except that the text shadow is transparent and no user data is
     * attached.
     */
    fun drawSubDanmaku4(
            context: DanmakuContext,
            danmakus: List<SvrDanmakuV3>,
            density: Float,
            marginSize: Int,
            textSize: Int,
            danmakuView: HJDanmakuView,
            cb: Callbacks) {
        launch(Dispatchers.Main) {
            val den = density - 0.6f
            danmakus.forEach {
                val danmaku = createBaseDanmaku(context, 1)
                if (danmaku != null) {
                    danmaku.padding = (marginSize * den).toInt()
                    danmaku.isLive = false
                    danmaku.time = it.t
                    danmaku.textSize = textSize * den
                    danmaku.priority = 0
                    danmaku.tag = it.did
                    danmaku.textColor = it.sc ?: 0xffffff
                    danmaku.textShadowColor = Color.TRANSPARENT
                    danmaku.text = drawPortraitScreenDanmakuText(it)
                    if (it.t > danmakuView.currentTime) {
                        danmakuView.addDanmaku(danmaku)
                    }
                }
            }
            cb.onTextDrawn(null)
        }
    }

    /**
     * Clears the shared companion bitmaps for every instance, so a later instance decodes again
     * the ones set to null here.
     */
    fun recycleDanmakuBitmap() {
        mLeftHighPraiseBitmap?.recycle()
        mLeftHighPraiseBitmap = null
        mRightHighPraiseBitmap?.recycle()
        mRightHighPraiseBitmap = null
        mLikeBitmap?.recycle()
        mLikeBitmap = null
    }

    /**
     * onTextDrawn gets null after a batch has been added to a view, and the built
     * SpannableStringBuilder from drawSelfDanmakuText.
     */
    interface Callbacks {
        fun onTextDrawn(text: SpannableStringBuilder?)
    }
}
