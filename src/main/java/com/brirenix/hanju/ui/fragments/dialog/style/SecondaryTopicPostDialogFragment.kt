/*
 * Shows a post, given by a topic id and post id, inside a fragment that slides up from the bottom
 * and removes itself. newInstance stores the ids and a source string as arguments. onCreateView
 * inflates the layout and finds the gesture view and close button. onActivityCreated then builds
 * the child post fragment from those arguments and wires the listeners. Every dismiss path ends in
 * safeDismiss: a tap on the root view, a finished slide, the close button and a configuration
 * change.
 */
package com.brirenix.hanju.ui.fragments.dialog.style

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import com.brirenix.hanju.ui.fragments.SecondaryTopicPostFragment
import com.brirenix.hanju.ui.view.SlidingGestureMoveView
import com.bsy.hz.R
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

/**
 * @description 二级贴帖子弹框
 */
class SecondaryTopicPostDialogFragment : Fragment() {

    private var mGestureView: SlidingGestureMoveView? = null
    private lateinit var mCloseRL: RelativeLayout
    private var mPostFragment: SecondaryTopicPostFragment? = null
    private var mListener: DialogClearListener? = null
    companion object {
        /**
         * The keys "tid", "pid" and "from" must match the ones read back in onActivityCreated.
         */
        fun newInstance(tid: Int, pid: Long, from: String): SecondaryTopicPostDialogFragment {
            val fragment = SecondaryTopicPostDialogFragment()
            val bundle = Bundle()
            bundle.putInt("tid", tid)
            bundle.putLong("pid", pid)
            bundle.putString("from", from)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Depends on onCreateView having set the views and on mPostFragment being assigned, because it
     * dereferences both with !!, so it must run after the child fragment is created.
     */
    private fun initListener() {
        view!!.setOnClickListener { v ->
            safeDismiss()
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }
        mGestureView!!.setSlideListener(object : SlidingGestureMoveView.SlideListener{
            override fun onSlideFinished() {
                safeDismiss()
            }

        })
        mCloseRL.setOnClickListener { v ->
            safeDismiss()
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }
        // Drag-down on the gesture view follows the child's report of whether its content is at
        // the top.
        mPostFragment!!.setPostDialogListener(object:SecondaryTopicPostFragment.SecondaryPostDialogListener{
            override fun onTopStateChanged(onTop: Boolean) {
                mGestureView!!.setCanDragDown(onTop)
            }
        })
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val fragmentManager = childFragmentManager
        // The fallbacks -1, -1L and "" apply only when arguments is null; a bundle that lacks the
        // key yields 0 from getInt and getLong.
        val postTid = arguments?.getInt("tid") ?: -1
        val postId = arguments?.getLong("pid") ?: -1L
        val from = arguments?.getString("from") ?: ""
        mPostFragment = SecondaryTopicPostFragment.newInstance(postTid, postId, from)
        // Allowing state loss lets the commit go through even after state is saved, but that
        // commit is then absent after a restore.
        fragmentManager.beginTransaction()
                .replace(R.id.secondary_post_fl, mPostFragment!!)
                .commitAllowingStateLoss()
        initListener()
    }

    /**
     * Any configuration change, for example a rotation, closes the fragment instead of keeping it
     * on screen.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        safeDismiss()
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.secondary_video_post_dialog_layout, container,false)
        mGestureView = view.findViewById(R.id.gesture_view)
        mCloseRL = view.findViewById(R.id.close_rl)
        return view
    }
    /**
     * Removes this fragment through the activity's fragment manager with bottom exit animations.
     * When activity is null nothing is removed, but the listener is still notified on every call.
     */
    fun safeDismiss() {
        activity?.apply {
            supportFragmentManager?.apply {
                beginTransaction()?.apply {
                    setCustomAnimations(R.anim.dialog_fragment_bottom_enter, R.anim.dialog_fragment_bottom_exit)
                    ?.remove(this@SecondaryTopicPostDialogFragment)
                    ?.commitAllowingStateLoss()
                }
            }
        }
        mListener?.clear()
    }

    /**
     * Only one listener is kept, so a later call replaces the earlier one.
     */
    fun setClearListener(listener: DialogClearListener) {
        mListener = listener
    }

    /**
     * Forwards the event to the analytics helper after the superclass handles it.
     */
    @SensorsDataInstrumented
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden)
    }

    @SensorsDataInstrumented
    override fun onResume() {
        super.onResume()
        SensorsDataAutoTrackHelper.trackFragmentResume(this)
    }

    @SensorsDataInstrumented
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState)
    }

    @SensorsDataInstrumented
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser)
    }

    /**
     * Notified by safeDismiss each time this fragment is dismissed.
     */
    interface DialogClearListener {
        fun clear()
    }
}
