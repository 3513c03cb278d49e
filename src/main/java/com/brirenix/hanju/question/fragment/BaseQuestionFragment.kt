package com.brirenix.hanju.question.fragment

import androidx.fragment.app.Fragment

/**
 * A step of the quiz (entry, paper, result); it asks the activity to move on through the callback.
 */
abstract class BaseQuestionFragment : Fragment() {

    /**
     * This is null until setQuestionCallback is called.
     */
    protected var mCallback: SwitchQuestionFragmentCallback? = null

    /**
     * This is set by whoever shows the step; passing null clears it.
     */
    fun setQuestionCallback(callback: SwitchQuestionFragmentCallback?) {
        mCallback = callback
    }

    interface SwitchQuestionFragmentCallback {
        /** 0 entry, 1 paper, 2 result. */
        fun onAction(event: Int)
    }
}
