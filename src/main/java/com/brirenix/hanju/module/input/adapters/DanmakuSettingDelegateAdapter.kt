/*
 * Joins the danmaku type and size section and the danmaku color section into one vlayout
 * DelegateAdapter. Both child adapters get the same isFlex flag. The init order puts type and size
 * first and color second. The getters let callers set state and listeners on each child.
 */
package com.brirenix.hanju.module.input.adapters

import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.VirtualLayoutManager

class DanmakuSettingDelegateAdapter(isFlex: Boolean, manager: VirtualLayoutManager) :
    DelegateAdapter(manager) {

    private val mDanmakuTypeAndSizeAdapter: DanmakuTypeAndSizeAdapter = DanmakuTypeAndSizeAdapter(isFlex)
    private val mDanmakuColorAdapter: DanmakuColorAdapter = DanmakuColorAdapter(isFlex)

    init {
        addAdapter(mDanmakuTypeAndSizeAdapter)
        addAdapter(mDanmakuColorAdapter)
    }

    public fun getDanmakuColorAdapter(): DanmakuColorAdapter {
        return mDanmakuColorAdapter
    }

    public fun getDanmakuTypeAndSizeAdapter(): DanmakuTypeAndSizeAdapter {
        return mDanmakuTypeAndSizeAdapter
    }
}
