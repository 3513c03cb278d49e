package com.brirenix.hanju.ui.adapters

import com.alibaba.android.vlayout.VirtualLayoutManager
import com.brirenix.hanju.model2.data.bean.FollowUserResult

/**
 * The list of one column of the hot page: the column's videos (mHotCategoryVideoAdapter, which a
 * subclass adds after its own rows) and the load-more footer of the base class. Subclasses tell
 * how many rows stand above the videos.
 */
abstract class BaseHotCategoryVideoDelegateAdapter(manager: VirtualLayoutManager, cid: Int, tabTitle: String)
    : BaseLoadMoreDelegateAdapter(manager) {

    protected val mHotCategoryVideoAdapter = HotCategoryVideoAdapter(cid, tabTitle)

    /** The rows above the first video, for positions in the whole list. */
    abstract fun getTopAdapterCount(): Int

    /**
     * mHotCategoryVideoAdapter is created with this object, so this never returns null.
     */
    fun getHotCategoryVideoAdapter(): HotCategoryVideoAdapter? = mHotCategoryVideoAdapter

    fun setImpressionCallback(cb: BaseShortVideoAdapter.OnVideoImpressionListener?) {
        mHotCategoryVideoAdapter.setImpressionCallback(cb)
    }

    /**
     * Subclasses may override this to also update follow state in their own rows.
     */
    open fun updateFollowState(data: FollowUserResult) {
        mHotCategoryVideoAdapter.updateFollowState(data)
    }

    fun syncFollowState() {
        mHotCategoryVideoAdapter.sysFollowState()
    }
}
