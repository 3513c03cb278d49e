/*
 * Shows the text details of one short video in young mode as a list, and lets the user switch the
 * playing part (paragraph) from that list or from a bottom dialog. The calls must come in order:
 * onCreate reads the arguments and gets the activity-scoped ShortVideoViewModel, onCreateView
 * binds mRecyclerView, and onActivityCreated builds the adapter and observes the video-detail and
 * paragraph-index streams. Paragraph choices and scroll state go out through mPlayListener, which
 * setPlayListener can set at any time; until then those calls do nothing.
 */
package com.brirenix.hanju.youngmode

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brirenix.hanju.common.RecyclerViewUtils
import com.brirenix.hanju.media.fragment.ShortVideoControlListener
import com.brirenix.hanju.model.bean.shortvideo.VideoParagraph
import com.brirenix.hanju.model.db.bean.HotVideoItem
import com.brirenix.hanju.model2.data.parse.SvrShortVideo
import com.brirenix.hanju.model2.lifecycle.ShortVideoViewModel
import com.brirenix.hanju.model2.tools.data.DataObserver
import com.brirenix.hanju.model2.tools.data.DataObserver2
import com.brirenix.hanju.ui.adapters.VideoIntroParagraphAdapter
import com.brirenix.hanju.ui.fragments.dialog.style.VideoParagraphDialogFragment
import com.brirenix.hanju.ui.view.ChangeTopSizeLayout
import com.ralmeza.common.base.app.AppContextHolder
import com.ralmeza.common.base.stat.EventTracker
import com.ralmeza.common.base.ui.view.PosWatcherRecyclerView
import com.bsy.hz.R

class YoungModeShortVideoDetailFragment : Fragment(), ChangeTopSizeLayout.ChangeTopSizeListener {

    private var mPlayListener: ShortVideoControlListener ?= null
    private var mGvid: String? = null
    private var mItem: HotVideoItem? = null
    /**
     * Default source page, the same value onCreate falls back to when the argument is missing.
     */
    private var mSourcePage = "短视频顶部播放"
    private var mShortViewModel: ShortVideoViewModel ?= null

    /**
     * Checks direction -1 (upward), so this is true whenever the list is not at its top. It throws
     * if called before onCreateView has set mRecyclerView.
     */
    override fun canChildScrollVerticallyDown(): Boolean {
        return mRecyclerView.canScrollVertically(-1)
    }

    private lateinit var mRecyclerView: PosWatcherRecyclerView
    private var mAdapter: YoungModeShortVideoIntroAdapter?= null
    /**
     * Index of the playing paragraph, updated from paragraphPlayData and handed to the dialog as
     * its initial selection.
     */
    private var mCurParagraph = 0
    /**
     * Stays null until a success with rescode 0 arrives, so a dialog opened before that gets null
     * paragraphs.
     */
    private var mParagraphs : List<VideoParagraph>?= null
    private var mParagraphDialogFragment: VideoParagraphDialogFragment ?= null

    /**
     * Consumes the back press only while the paragraph dialog is showing, and dismisses it.
     */
    fun handleBackPressed(): Boolean {
        if (mParagraphDialogFragment != null && mParagraphDialogFragment!!.isVisible) {
            mParagraphDialogFragment!!.safeDismiss()
            return true
        }
        return false
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        mAdapter = YoungModeShortVideoIntroAdapter().apply {
            setClickListener(object : YoungModeShortVideoIntroAdapter.ViewClickListener {
                override fun onParagraphCountClick() {
                    // A new dialog is built on every tap. The replace below keeps at most one
                    // dialog in the container.
                    mParagraphDialogFragment = VideoParagraphDialogFragment().apply {
                        setParagraphs(mParagraphs, mCurParagraph, object : VideoIntroParagraphAdapter.ParagraphClickListener {
                            override fun onParagraphClick(index: Int) {
                                mPlayListener?.changeParagraph(index)
                                // Only picks made in the dialog are tracked. In-list clicks at the
                                // second onParagraphClick are not.
                                EventTracker.track(AppContextHolder.getInstance().getContext(), "short_video_paragraph_change_count", "弹窗选P")
                            }

                        })
                    }
                    // commitAllowingStateLoss lets the transaction run after state is saved, so
                    // the dialog may not be restored after recreation.
                    mParagraphDialogFragment?.let { paragraphDialogFragment ->
                        childFragmentManager.beginTransaction().setCustomAnimations(R.anim.dialog_fragment_bottom_enter, R.anim.dialog_fragment_bottom_exit)
                            .replace(R.id.detail_post_dialog_fragment, paragraphDialogFragment)
                            .commitAllowingStateLoss()
                    }
                }

                override fun onParagraphClick(index: Int) {
                    mPlayListener?.changeParagraph(index)
                }
            })
        }
        mRecyclerView.layoutManager = LinearLayoutManager(context)
        // Without an animator, setData and notifyParagraphChange redraw rows without change
        // animations.
        mRecyclerView.itemAnimator = null
        mRecyclerView.adapter = mAdapter
        RecyclerViewUtils.preventFocus(mRecyclerView)

        mShortViewModel?.videoDetail?.observe(this, object : DataObserver2<SvrShortVideo>() {
            override fun onFailure(data: SvrShortVideo?) {
                EventTracker.track(AppContextHolder.getInstance().getContext(), "carp_vp_init")
            }

            // Shows the video header early with no paragraphs, if the loading payload already
            // carries the video.
            override fun onLoading(data: SvrShortVideo?) {
                if (data?.video != null) {
                    mItem = data.video
                    mAdapter?.setData(mItem, null)
                }
            }

            override fun onSuccess(data: SvrShortVideo) {
                // Fields are stored only for rescode 0, but the adapter below is fed data.video
                // and data.paragraphs for any code.
                if (data.rescode == 0) {
                    if (data.video != null) {
                        mItem = data.video
                    }
                    mParagraphs = data.paragraphs
                    // An open dialog holds the old paragraph list, so it is closed once new
                    // paragraphs arrive.
                    if (mParagraphDialogFragment != null && mParagraphDialogFragment!!.isVisible) {
                        mParagraphDialogFragment!!.safeDismiss()
                    }
                }
                mAdapter?.setData(data.video, data.paragraphs)
                // Each new detail result starts the list from the top.
                mRecyclerView.scrollToPosition(0)

                EventTracker.track(AppContextHolder.getInstance().getContext(), "carp_vp_init")
            }
        })
        mShortViewModel?.paragraphPlayData?.observe(this, object : DataObserver<Int>() {
            override fun onSuccess(data: Int) {
                mCurParagraph = data
                mAdapter?.notifyParagraphChange(data)
            }

        })


        mRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Passes true exactly when the list is at its top (it cannot scroll further up).
                mPlayListener?.setVideoCompleteStyle(!recyclerView.canScrollVertically(-1))
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Throws if the fragment was created without arguments.
        val arguments = arguments!!
        (arguments.getSerializable("shortVideo") as? HotVideoItem)?.let {
            mGvid = it.gvid
        } ?: let {
            mGvid = arguments.getString("gvid", "")
        }
        mSourcePage = arguments.getString("detail_show_source_page", "短视频顶部播放")
        // Scoped to the activity, so every fragment getting ShortVideoViewModel from the same
        // activity shares this instance and its data.
        mShortViewModel = ViewModelProvider(activity!!).get(ShortVideoViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val root = inflater.inflate(R.layout.fragment_young_mode_short_video_detail_intro, container, false)
        // Must be set here, because onActivityCreated and canChildScrollVerticallyDown use
        // mRecyclerView.
        mRecyclerView = root.findViewById(R.id.short_video_detail_intro_recycler_view)
        return root
    }

    fun setPlayListener(listener: ShortVideoControlListener?) {
        mPlayListener = listener
    }


}
