/*
 * A pull-to-refresh header for the SmartRefreshLayout library that shows a centered 36 dp frame
 * animation with 8 dp of top and bottom padding. The refresh layout drives it: the animation
 * starts when the state becomes Refreshing and stops in onFinish, whose returned delay comes from
 * the base component.
 */
package com.ixvolio.mallsdk.mall.view

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import com.ixvolio.mallsdk.R
import com.ixvolio.mallsdk.common.utils.ScreenUtils
import com.scwang.smart.refresh.layout.api.RefreshHeader
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.scwang.smart.refresh.layout.simple.SimpleComponent

/**
 * 下拉刷新头：播放加载动画；全屏的商城页里让出状态栏高度
 */
class CustomRefreshHeader(context: Context?) : SimpleComponent(context!!, null, 0), RefreshHeader {

    private val loadingView = ImageView(context)
    private val loadingAnimation: AnimationDrawable?

    init {
        val size = (36 * resources.displayMetrics.density).toInt()
        addView(loadingView, FrameLayout.LayoutParams(size, size, Gravity.CENTER))
        loadingView.setImageResource(R.drawable.idolyc_loading)
        // The cast yields null if the drawable is not an AnimationDrawable, and the start and stop
        // calls then do nothing.
        loadingAnimation = loadingView.drawable as? AnimationDrawable
        val padding = (8 * resources.displayMetrics.density).toInt()
        setPadding(0, padding, 0, padding)
    }

    fun setIsActivity(isActivity: Boolean) {
        val padding = (8 * resources.displayMetrics.density).toInt()
        // With isActivity, the status bar height is added to the top padding. At density 2.625, 8
        // dp is 21 px, so with a 63 px status bar the top padding is 84 px.
        val top = if (isActivity) padding + ScreenUtils.getStatusHeight(context) else padding
        setPadding(0, top, 0, padding)
    }

    override fun onStateChanged(refreshLayout: RefreshLayout, oldState: RefreshState, newState: RefreshState) {
        if (newState == RefreshState.Refreshing) loadingAnimation?.start()
    }

    override fun onFinish(refreshLayout: RefreshLayout, success: Boolean): Int {
        loadingAnimation?.stop()
        return super.onFinish(refreshLayout, success)
    }
}
