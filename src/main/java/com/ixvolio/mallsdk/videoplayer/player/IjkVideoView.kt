package com.ixvolio.mallsdk.videoplayer.player

import android.content.Context
import android.util.AttributeSet

/**
 * The video view the layouts place.
 */
class IjkVideoView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : BaseIjkVideoView(context, attrs)
