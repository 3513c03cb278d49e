/*
 * Puts three sub-adapters into one DelegateAdapter in a fixed order: new fans, then the fans user
 * list, then the limit adapter.
 */
package com.brirenix.hanju.ui.adapters

import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.VirtualLayoutManager

class FansDelegateAdapter(layoutManager: VirtualLayoutManager) : DelegateAdapter(layoutManager) {
    val mNewFansAdapter = NewFansAdapter()
    val mFansUserAdapter: FollowOrFansUserAdapter = FollowOrFansUserAdapter()
    val mLimitAdapter: FollowOrFansLimitAdapter = FollowOrFansLimitAdapter()

    init {
        addAdapter(mNewFansAdapter)
        addAdapter(mFansUserAdapter)
        addAdapter(mLimitAdapter)
    }

    /**
     * Empties all three sections by passing empty lists to the first two adapters and false to
     * setLimit.
     */
    fun clearData(){
        mFansUserAdapter.setPageItems(mutableListOf())
        mNewFansAdapter.setNewFans(mutableListOf())
        mLimitAdapter.setLimit(false)
    }

}
