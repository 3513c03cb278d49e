package com.brirenix.hanju.common

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.brirenix.hanju.model.net.bean.TopicInfo
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

/**
 * Hands the topic being shared from its detail page to the share-image page, and loads the
 * topic's photos there, each scaled to the width they are drawn at.
 */
object TopicLoader {

    interface TopicLoadCallback {
        fun onLoaded()
        fun onLoadFailed()
    }

    private var mTopicInfo: TopicInfo? = null
    /**
     * Filled by loadBitmaps, emptied whenever another topic is set or a load starts.
     */
    private val mBitmaps = mutableListOf<Bitmap>()

    @JvmStatic
    fun setShareTopicInfo(info: TopicInfo?) {
        mTopicInfo = info
        // Bitmaps of the previous topic must not show under the new one.
        mBitmaps.clear()
    }

    @JvmStatic
    fun getTopicInfo(): TopicInfo? = mTopicInfo

    /** The photos loaded by the last loadBitmaps, in the topic's order. */
    @JvmStatic
    fun getBitmaps(): List<Bitmap> = mBitmaps

    /**
     * Loads the topic's photos one after another; a photo that fails to load fails the whole
     * load, since the image would otherwise leave it out silently.
     */
    @JvmStatic
    fun loadBitmaps(context: Context, width: Float, callback: TopicLoadCallback) {
        mBitmaps.clear()
        // Photos without an image are skipped, counting neither as loaded nor failed; with no
        // topic, onLoaded fires at once.
        val photos = mTopicInfo?.photoes?.filter { !it.image.isNullOrEmpty() } ?: emptyList()
        fun loadAt(index: Int) {
            // Every photo is in, in the topic's order, since each load starts only after the one
            // before it finished.
            if (index == photos.size) {
                callback.onLoaded()
                return
            }
            // The application context keeps the load from being cut off with the page that started
            // it.
            Glide.with(context.applicationContext).asBitmap().load(photos[index].image)
                    .into(object : CustomTarget<Bitmap>() {
                        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                            mBitmaps.add(scale(resource, width))
                            loadAt(index + 1)
                        }

                        override fun onLoadFailed(errorDrawable: Drawable?) {
                            // The remaining photos are not tried; mBitmaps keeps the ones loaded
                            // so far.
                            callback.onLoadFailed()
                        }

                        override fun onLoadCleared(placeholder: Drawable?) {
                        }
                    })
        }
        loadAt(0)
    }

    private fun scale(bitmap: Bitmap, width: Float): Bitmap {
        val targetWidth = width.toInt()
        // A width under one pixel, or one already matching, returns the bitmap unscaled.
        if (targetWidth <= 0 || bitmap.width == targetWidth) {
            return bitmap
        }
        // Keeps the aspect ratio: 1080x720 drawn 540 wide gives 540x360, and the height is never
        // under 1 pixel.
        val height = (bitmap.height * (width / bitmap.width)).toInt().coerceAtLeast(1)
        return Bitmap.createScaledBitmap(bitmap, targetWidth, height, true)
    }
}
