/*
 * Stacks two sections in one vlayout-managed list, a top section and then the secondary-comment
 * list, and acts as the page presenter for that list. Paging calls go straight to the comment
 * adapter, and the getters expose both child adapters so the host can configure them.
 */
package com.brirenix.hanju.post;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.brirenix.hanju.model2.tools.page.IPagePresenter;
import com.brirenix.hanju.post.model.data.parse.SvrSecondaryCommentBrief;
import com.brirenix.hanju.ui.adapters.SecondaryPostTopAdapter;

import java.util.List;

public class SecondaryPostDelegateAdapter extends DelegateAdapter implements IPagePresenter<SvrSecondaryCommentBrief> {

    private SecondaryPostTopAdapter     mDetailTopAdapter;
    private SecondaryPostAdapter mDetailAdapter;

    public SecondaryPostDelegateAdapter(VirtualLayoutManager layoutManager) {
        super(layoutManager);
        mDetailTopAdapter = new SecondaryPostTopAdapter();
        mDetailAdapter = new SecondaryPostAdapter();
        // Adapters are added in display order, so the top section always renders above the
        // comments.
        addAdapter(mDetailTopAdapter);
        addAdapter(mDetailAdapter);
    }

    public SecondaryPostTopAdapter getDetailTopAdapter() {
        return mDetailTopAdapter;
    }

    public SecondaryPostAdapter getDetailAdapter() {
        return mDetailAdapter;
    }

    @Override
    public void setPageItems(List<SvrSecondaryCommentBrief> items) {
        mDetailAdapter.setPageItems(items);
    }

    @Override
    public void appendPageItems(List<SvrSecondaryCommentBrief> items) {
        mDetailAdapter.appendPageItems(items);
    }
}
