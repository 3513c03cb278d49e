package com.ixvolio.mallsdk.common

import android.app.Activity
import java.util.Stack

/**
 * The SDK's open activities (BaseActivity adds and removes itself), newest last.
 */
class FinishActivityManager private constructor() {
    companion object {
        private val manager = FinishActivityManager()

        @JvmStatic
        fun getManager(): FinishActivityManager = manager
    }

    private val activityStack = Stack<Activity>()

    fun addActivity(activity: Activity) {
        activityStack.add(activity)
    }

    fun removeActivity(activity: Activity) {
        activityStack.remove(activity)
    }

    /**
     * Finishes every open activity of the given class except the newest one.
     */
    fun finishActivityExcludeCurrent(cls: Class<*>) {
        // The newest of that class is kept; with none open, nothing is finished.
        val current = activityStack.lastOrNull { it.javaClass == cls } ?: return
        // filter copies into a new list first, so removing from the stack inside forEach does not
        // disturb the loop.
        activityStack.filter { it.javaClass == cls && it != current }.forEach {
            activityStack.remove(it)
            it.finish()
        }
    }
}
