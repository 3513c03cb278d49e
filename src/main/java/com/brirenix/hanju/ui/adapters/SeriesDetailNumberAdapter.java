/*
 * Wraps a single SeriesNumberAdapter, built from the caller's type value, in a vlayout
 * DelegateAdapter so the episode list page has exactly one section; callers fill it through
 * getNumberAdapter.
 */
package com.brirenix.hanju.ui.adapters;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;

/**
 * @desc: 目录界面适配器
 */
public class SeriesDetailNumberAdapter extends DelegateAdapter {

    private SeriesNumberAdapter mNumberAdapter;

    public SeriesDetailNumberAdapter(VirtualLayoutManager layoutManager, int type) {
        super(layoutManager);
        mNumberAdapter = new SeriesNumberAdapter(type);
        addAdapter(mNumberAdapter);

    }

    public SeriesNumberAdapter getNumberAdapter() {
        return mNumberAdapter;
    }
}
