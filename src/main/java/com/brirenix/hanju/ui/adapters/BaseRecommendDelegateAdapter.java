/*
 * Adds inline error display to a load-more delegate adapter. Subclasses create the error adapter,
 * by default through newInlineErrorInfoAdapter, and report how many content items they hold.
 */
package com.brirenix.hanju.ui.adapters;

import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.brirenix.hanju.ui.adapters.sub.InlineErrorInfoAdapter;
import com.bsy.hz.R;

public abstract class BaseRecommendDelegateAdapter extends BaseLoadMoreDelegateAdapter {
    /**
     * Stays null until a subclass assigns it; until then both error methods do nothing.
     */
    protected InlineErrorInfoAdapter mInlineErrorInfoAdapter;

    public BaseRecommendDelegateAdapter(VirtualLayoutManager layoutManager) {
        super(layoutManager);
    }

    public abstract int getContentAdaptersItemCount();

    /**
     * Clearing means passing null for both the title and the description.
     */
    public void clearInlineErrorInfoAdapter() {
        if (mInlineErrorInfoAdapter != null) {
            mInlineErrorInfoAdapter.setErrorInfo(null, null);
        }
    }

    public void setInlineErrorInfo(String errTitle, String errDes) {
        if (mInlineErrorInfoAdapter != null) {
            mInlineErrorInfoAdapter.setErrorInfo(errTitle, errDes);
        }
    }

    /**
     * Builds the adapter with the item_inline_error_info layout; a subclass still has to store the
     * result in mInlineErrorInfoAdapter.
     */
    protected InlineErrorInfoAdapter newInlineErrorInfoAdapter() {
        return new InlineErrorInfoAdapter(R.layout.item_inline_error_info);
    }

}
