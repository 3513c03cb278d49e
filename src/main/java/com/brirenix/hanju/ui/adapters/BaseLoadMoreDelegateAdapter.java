package com.brirenix.hanju.ui.adapters;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;

/**
 * Placeholder: P11frag writes this class; only the members the hot page's list calls.
 */
public class BaseLoadMoreDelegateAdapter extends DelegateAdapter {

    public BaseLoadMoreDelegateAdapter(VirtualLayoutManager layoutManager) {
        super(layoutManager);
        throw new UnsupportedOperationException("not yet: P11frag");
    }

    public void setLoadMoeState(int state) {
        throw new UnsupportedOperationException("not yet: P11frag");
    }
}
