/*
 * Base for overlay screens hosted inside a BaseActivity. The first show() runs initialize(), which
 * must set root and parent (normally through inflateRoot). It then adds root to parent and
 * registers the screen with the activity. Later show() and hide() calls only toggle visibility and
 * fire the onShow and onHide hooks. detachAndDestroy removes the view and unregisters the screen.
 */
package com.ixvolio.mallsdk.common.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import com.ixvolio.mallsdk.common.utils.hideView
import com.ixvolio.mallsdk.common.utils.isViewVisible
import com.ixvolio.mallsdk.common.utils.showView

abstract class ScreenView(val activity: BaseActivity) {

    lateinit var root: View
    lateinit var parent: ViewGroup

    protected var initialized = false
        private set

    /**
     * Checks initialized first because root is lateinit, so reading it before the first show()
     * would throw.
     */
    val displaying: Boolean
        get() = if (initialized) isViewVisible(root) else false

    val containerView: View
        get() = root

    open fun enableBackPressHide(): Boolean {
        return true
    }

    open fun initialize() {}

    protected open fun onShow() {}

    protected open fun onHide(byBackPress: Boolean = false) {}

    open fun show() {
        doInitialize()

        showView(root)

        onShow()

        root.bringToFront()
    }

    open fun hide() {
        hideView(root)

        onHide()
    }

    open fun hideByBackPress() {
        hideView(root)

        onHide(true)
    }

    /**
     * Assumes show() has run at least once; otherwise parent and root are still unset and this
     * throws.
     */
    open fun detachAndDestroy() {
        onHide()

        parent.removeView(root)

        activity.removeScreenView(this)
    }

    private fun doInitialize() {
        if (!initialized) {
            initialized = true

            initialize()

            parent.addView(root)

            // 添加到 Activity
            activity.addScreenView(this)
        }
    }

    /**
     * Falls back to the activity's screenViewContainer when no parentId is given. Inflating with
     * attachToRoot false lets doInitialize add root to parent later.
     */
    protected fun inflateRoot(@LayoutRes layout: Int, @IdRes parentId: Int? = null) {
        parent = parentId?.let { activity.findViewById<ViewGroup>(it) } ?: activity.screenViewContainer
        root = LayoutInflater.from(activity).inflate(layout, parent, false)
    }
}
