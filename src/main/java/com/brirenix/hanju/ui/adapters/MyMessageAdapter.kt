/*
 * Builds a message screen from sections in a fixed order: comment, like and system count rows, a
 * divider section, then dialogue previews. Call initChildAdapter once before setPreviewData, which
 * pushes fetched data into the held sections.
 */
package com.brirenix.hanju.ui.adapters

import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.VirtualLayoutManager
import com.brirenix.hanju.model2.data.parse.SvrMessagePreviews

class MyMessageAdapter(layoutManager: VirtualLayoutManager?) : DelegateAdapter(layoutManager) {

    private var hasInit = false
    private val mCommentAdapter = NoPreviewMessageAdapter(1, "comment_notify_number_style")
    private val mLikeAdapter = NoPreviewMessageAdapter(2, "like_notify_number_style")
    private val mSystemAdapter = NoPreviewMessageAdapter(3, "system_notify_number_style")
    private val mPreviewAdapter = PreviewMessageAdapter()

    fun initChildAdapter() {
        // The guard keeps repeated calls from appending the same sections again, which would
        // duplicate their rows.
        if (hasInit) {
            return
        }
        hasInit = true
        addAdapter(mCommentAdapter)
        addAdapter(mLikeAdapter)
        addAdapter(mSystemAdapter)
        addAdapter(MessageLineAdapter())
        addAdapter(mPreviewAdapter)
    }

    fun setPreviewData(previewData: SvrMessagePreviews) {
        // A null unread block leaves the previous counts shown. A null dialogue list leaves the
        // previous previews shown.
        previewData.unread?.let {
            mCommentAdapter.setMessageCount(it.comment)

            mLikeAdapter.setMessageCount(it.like)

            mSystemAdapter.setMessageCount(it.system)
        }

        previewData.dialogues?.let { mPreviewAdapter.setData(it) }

        notifyDataSetChanged()
    }

}
