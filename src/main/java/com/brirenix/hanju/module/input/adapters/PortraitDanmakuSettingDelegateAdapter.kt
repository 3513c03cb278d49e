package com.brirenix.hanju.module.input.adapters

import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.VirtualLayoutManager

/**
 * The portrait danmaku setting panel: the colour grid alone (type and size are set in landscape).
 */
class PortraitDanmakuSettingDelegateAdapter(manager: VirtualLayoutManager) : DelegateAdapter(manager) {

    private val mDanmakuColorAdapter: DanmakuColorAdapter = PortraitDanmakuColorAdapter()

    init {
        // The colour grid is the only sub-adapter, so it fills the whole panel.
        addAdapter(mDanmakuColorAdapter)
    }

    /**
     * Returns the same instance that was added to the panel.
     */
    fun getDanmakuColorAdapter(): DanmakuColorAdapter {
        return mDanmakuColorAdapter
    }
}
