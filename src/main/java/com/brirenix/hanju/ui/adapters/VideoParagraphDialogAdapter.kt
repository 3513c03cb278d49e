/*
 * Joins a header adapter and a paragraph list adapter into one vlayout DelegateAdapter, with the
 * header first because of the order of addAdapter. setParagraphs passes the list, current index
 * and click listener to the paragraph adapter, and passes the close listener and the paragraph
 * count to the header.
 */
package com.brirenix.hanju.ui.adapters

import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.VirtualLayoutManager
import com.brirenix.hanju.model.bean.shortvideo.VideoParagraph

class VideoParagraphDialogAdapter(layoutManager: VirtualLayoutManager) : DelegateAdapter(layoutManager) {

    private val mTopAdapter = VideoParagraphDialogTopAdapter()
    private val mParagraphAdapter = VideoParagraphDialogParagraphAdapter()

    init {
        addAdapter(mTopAdapter)
        addAdapter(mParagraphAdapter)
    }

    /**
     * Only the paragraph adapter tracks the current index. The header is not touched.
     */
    fun setCurIndex(index: Int) {
        mParagraphAdapter.setCurIndex(index)
    }

    fun setParagraphs(paragraphs: List<VideoParagraph>?, curIndex: Int, l: VideoIntroParagraphAdapter.ParagraphClickListener?, closeListener: VideoParagraphDialogTopAdapter.CloseDialogListener) {
        mParagraphAdapter.setParagraphs(paragraphs)
        mParagraphAdapter.setCurIndex(curIndex)
        mParagraphAdapter.setClickListener(l)

        mTopAdapter.setCloseListener(closeListener, paragraphs?.size)

    }
}
