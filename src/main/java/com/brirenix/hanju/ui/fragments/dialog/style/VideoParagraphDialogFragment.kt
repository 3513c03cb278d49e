/*
 * Shows a list of video paragraphs in a dialog. The caller passes the paragraphs, the current
 * index and a click listener through setParagraphs, which only stores them. Once the activity is
 * created, a VirtualLayoutManager-backed adapter is built and given that stored data, plus a close
 * callback that dismisses the dialog. Later index changes go straight to that adapter.
 */
package com.brirenix.hanju.ui.fragments.dialog.style

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.vlayout.VirtualLayoutManager
import com.brirenix.hanju.model.bean.shortvideo.VideoParagraph
import com.brirenix.hanju.ui.adapters.VideoIntroParagraphAdapter
import com.brirenix.hanju.ui.adapters.VideoParagraphDialogAdapter
import com.brirenix.hanju.ui.adapters.VideoParagraphDialogTopAdapter
import com.brirenix.hanju.ui.view.SlidingGestureMoveView
import com.bsy.hz.R

class VideoParagraphDialogFragment : BaseDialogFragment() {

    private lateinit var mRecyclerView: RecyclerView
    private lateinit var mGestureView: SlidingGestureMoveView
    /**
     * Held until onActivityCreated hands it to the adapter, so setParagraphs must be called before
     * that point for the data to reach the list.
     */
    private var mParagraphs: List<VideoParagraph>? = null
    private lateinit var mDialogAdapter: VideoParagraphDialogAdapter
    private var mCurIndex = 0
    private var mClickListener: VideoIntroParagraphAdapter.ParagraphClickListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.video_paragraph_dialog_layout, container, false)
        mGestureView = view.findViewById(R.id.gesture_view)
        mRecyclerView = view.findViewById(R.id.paragraph_rv)
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        VirtualLayoutManager.sDebuggable
        val virtualLayoutManager = VirtualLayoutManager(mRecyclerView.context)
        mDialogAdapter = VideoParagraphDialogAdapter(virtualLayoutManager)
        mRecyclerView.layoutManager = virtualLayoutManager
        mRecyclerView.adapter = mDialogAdapter
        // The close listener lets the top adapter's close control dismiss this dialog through
        // safeDismiss.
        mDialogAdapter.setParagraphs(mParagraphs, mCurIndex, mClickListener, object : VideoParagraphDialogTopAdapter.CloseDialogListener {
            override fun onClose() {
                safeDismiss()
            }
        })
    }

    fun setParagraphs(paragraphs: List<VideoParagraph>?, curIndex: Int, l: VideoIntroParagraphAdapter.ParagraphClickListener) {
        mParagraphs = paragraphs
        mCurIndex = curIndex
        mClickListener = l
    }

    /**
     * Call this only after onActivityCreated has run, because mDialogAdapter is lateinit and
     * reading it earlier throws. mCurIndex is updated too, so a later onActivityCreated on the
     * same instance starts from the new index.
     */
    fun setCurIndex(curIndex: Int) {
        mCurIndex = curIndex
        mDialogAdapter.setCurIndex(curIndex)
    }
}
