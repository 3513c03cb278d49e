/*
 * Combines a program adapter and a video adapter into one vlayout DelegateAdapter, with the
 * program section first because of the order of the addAdapter calls. The getters expose each part
 * so callers can feed it data. setDialogFragmentCenter passes one center to both parts.
 */
package com.brirenix.hanju.ui.adapters

import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.VirtualLayoutManager
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter

class StarDynamicDelegateAdapter(manager: VirtualLayoutManager?) : DelegateAdapter(manager) {

    private val mStarProgramAdapter = StarProgramAdapter()
    private val mStarVideoAdapter = StarDynamicVideoAdapter()

    init {
        addAdapter(mStarProgramAdapter)
        addAdapter(mStarVideoAdapter)
    }

    fun getStarDynamicVideoAdapter() : StarDynamicVideoAdapter {
        return mStarVideoAdapter
    }

    fun getStarProgramAdapter() : StarProgramAdapter {
        return mStarProgramAdapter
    }

    fun setDialogFragmentCenter(center: DialogFragmentCenter?) {
        mStarProgramAdapter.bindDialogFragmentCenter(center)
        mStarVideoAdapter.bindDialogFragmentCenter(center)
    }

}
