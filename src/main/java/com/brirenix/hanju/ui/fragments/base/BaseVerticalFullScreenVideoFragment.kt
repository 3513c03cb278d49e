package com.brirenix.hanju.ui.fragments.base

import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

abstract class BaseVerticalFullScreenVideoFragment {

    /**
     * Runs the same refresh as ShowStateObserver after every assignment, even when the value did
     * not change.
     */
    protected inner class VisibilityObserver(initialValue: Boolean) : ObservableProperty<Boolean>(initialValue) {
        override fun afterChange(property: KProperty<*>, oldValue: Boolean, newValue: Boolean) {
            enableOrientationDetector()
            updateNavigationBarColor()
            // Video info is hidden here only when the change did not come from a lifecycle event.
            if (!mVisibleChangedWithLifecycleEvent) {
                onHideVideoInfo(false, mPlayFragment?.isTop() ?: false)
            }
            updateDanmakuState()
        }
    }

    protected inner class ShowStateObserver(initialValue: Boolean) : ObservableProperty<Boolean>(
        initialValue
    ) {
        override fun afterChange(property: KProperty<*>, oldValue: Boolean, newValue: Boolean) {
            enableOrientationDetector()
            updateNavigationBarColor()
            if (!mVisibleChangedWithLifecycleEvent) {
                onHideVideoInfo(false, mPlayFragment?.isTop() ?: false)
            }
            updateDanmakuState()
        }
    }
}
