/*
 * Shows a top and a bottom sticker image over other content, each inside its own area with a
 * shadow overlay. The bind methods store a StickerItem and show its area with the loaded image
 * only when the item has a non-empty url and status 1; otherwise they clear the image and hide the
 * area. edit and unEdit set isEdit and call updateView, which shows the shadows and both areas
 * while editing and, outside editing, hides any area whose sticker is not shown. Clicks on an area
 * reach the listener only while isEdit is true; assigning isEdit directly changes click handling
 * but does not refresh the views.
 */
package com.ixvolio.mallsdk.live.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.ixvolio.mallsdk.R
import com.ixvolio.mallsdk.common.utils.ScreenUtil
import com.ixvolio.mallsdk.common.utils.gone
import com.ixvolio.mallsdk.common.utils.setViewLayoutParams
import com.ixvolio.mallsdk.common.utils.visible
import com.ixvolio.mallsdk.common.utils.glide.GlideUtils
import com.ixvolio.mallsdk.live.model.StickerItem

class StickerLayout : FrameLayout {
    /** 顶部贴纸 **/
    private var topStickerLayout: ViewGroup? = null
    private var topStickerShadowLy: ViewGroup? = null
    var topStickerIv: ImageView? = null
    /** 底部贴纸 **/
    private var bottomStickerLayout: ViewGroup? = null
    var bottomStickerIv: ImageView? = null
    private var bottomStickerShadowLy: ViewGroup? = null
    /** 是否在编辑状态，编辑状态下才显示阴影 **/
    var isEdit = false

    private var mTopSticker: StickerItem? = null

    private var mBottomSticker: StickerItem? = null

    private var mClickListener: OnStickerClickListener? = null

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?): this(context, attrs, 0)
    constructor(context: Context,attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_live_room_sticker, this)
        topStickerLayout = view.findViewById(R.id.top_sticker_ly)
        topStickerShadowLy = view.findViewById(R.id.top_sticker_shadow_ly)
        topStickerIv = view.findViewById(R.id.top_sticker_iv)
        // The top image is as wide as the real screen and 40% as tall, e.g. a 1080 px wide screen
        // gives 1080 by 432.
        setViewLayoutParams(topStickerIv,
            ScreenUtil.getRealScreenWidth(context),
            (ScreenUtil.getRealScreenWidth(context) * 0.4).toInt()
        )

        bottomStickerLayout = view.findViewById(R.id.bottom_sticker_ly)
        bottomStickerIv = view.findViewById(R.id.bottom_sticker_iv)
        bottomStickerShadowLy = view.findViewById(R.id.bottom_sticker_shadow_ly)

        // Taps outside edit mode, or with no listener set, do nothing.
        topStickerLayout?.setOnClickListener {
            if (isEdit) {
                mClickListener?.topStickerClick();
            }
        }
        bottomStickerLayout?.setOnClickListener{
            if (isEdit) {
                mClickListener?.bottomStickerClick()
            }
        }
    }

    /**
     * 是否显示底部贴纸
     */
    private fun isBottomStickerShowing(): Boolean = if (null != mBottomSticker && mBottomSticker != null) {
        // Gives false for a null sticker, a null or empty url, or any status other than 1.
        mBottomSticker!!.url?.run {
            if (isNotEmpty() && mBottomSticker!!.status == 1) true else false
        } ?: false
    } else false

    /**
     * Same rule as isBottomStickerShowing, applied to the top sticker.
     */
    private fun isTopStickerShowing(): Boolean = if (null != mTopSticker && mTopSticker != null) {
        mTopSticker!!.url?.run {
            if (isNotEmpty() && mTopSticker!!.status == 1) true else false
        } ?: false
    } else false

    private fun updateView() {
        if (isEdit) {
            topStickerShadowLy?.run{ visible(this) }
            bottomStickerShadowLy?.run { visible(this) }
        } else {
            topStickerShadowLy?.run{ gone(this)}
            bottomStickerShadowLy?.run { gone(this) }
        }

        // While editing, an area stays visible even with no sticker to show, so it can still be
        // tapped.
        if (!isEdit && !isTopStickerShowing()) {
            topStickerLayout?.run { gone(this)}
        } else {
            topStickerLayout?.run { visible(this) }
        }

        if (!isEdit && !isBottomStickerShowing()) {
            bottomStickerLayout?.run { gone(this) }
        } else {
            bottomStickerLayout?.run { visible(this) }
        }
    }


    /**
     * Visibility here depends only on the sticker, not on isEdit, so binding an empty sticker
     * during editing hides the area until updateView runs again.
     */
    fun bindBottomStickerImage(stickerItem: StickerItem?) {
        mBottomSticker = stickerItem
        if (isBottomStickerShowing()) {
            bottomStickerLayout?.run {
                visible(this)
            }
            bottomStickerIv?.run {
                val url = mBottomSticker?.url
                // The bottom image is scaled to fit inside the view without cropping.
                Glide.with(this).load(url).centerInside().into(this)
            }
        } else {
            // Clearing the drawable keeps an earlier image from reappearing when the area is shown
            // again.
            bottomStickerIv?.setImageDrawable(null)
            bottomStickerLayout?.run { gone(this) }
        }
    }

    fun bindTopStickerImage(stickerItem: StickerItem?) {
        mTopSticker = stickerItem
        if (isTopStickerShowing()) {
            topStickerLayout?.run {
                visible(this)
            }
            topStickerIv?.run {
                // The top image is loaded through GlideUtils, not with the direct Glide call used
                // for the bottom image.
                GlideUtils.load(this,mTopSticker?.url, 0)
            }
        } else {
            topStickerIv?.setImageDrawable(null)
            topStickerLayout?.run { gone(this) }
        }
    }

    fun edit() {
        isEdit = true
        updateView()
    }

    fun setOnStickerClickListener(listener: OnStickerClickListener) {
        mClickListener = listener
    }

    fun unEdit() {
        isEdit = false
        updateView()
    }

    /**
     * Implemented by the host to handle taps on either area during editing.
     */
    interface OnStickerClickListener {
        fun topStickerClick()
        fun bottomStickerClick()
    }

}
