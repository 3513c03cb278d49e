/*
 * Inflates the network error layout and forwards taps on its back and retry views to one
 * OnClickListener; setIsActivity decides whether the back view is shown.
 */
package com.ixvolio.mallsdk.mall.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.ixvolio.mallsdk.R

/**
 * 网络异常页：重试；在独立的商城页中还可返回
 */
class NetworkEmptyView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    interface OnClickListener {
        fun onBack()

        fun onRetry()
    }

    private val backView: View
    /**
     * Taps before a listener is set do nothing, because both click handlers go through this
     * nullable field.
     */
    private var listener: OnClickListener? = null

    init {
        inflate(context, R.layout.layout_network_empty_view, this)
        backView = findViewById(R.id.network_empty_back)
        backView.setOnClickListener { listener?.onBack() }
        findViewById<View>(R.id.network_empty_retry).setOnClickListener { listener?.onRetry() }
    }

    fun setIsActivity(isActivity: Boolean) {
        backView.visibility = if (isActivity) View.VISIBLE else View.GONE
    }

    /**
     * Overloads View.setOnClickListener with this type's two-callback listener; it sets no click
     * on the whole view.
     */
    fun setOnClickListener(listener: OnClickListener) {
        this.listener = listener
    }
}
