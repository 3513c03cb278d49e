/*
 * Stacks four sub-adapters in a vlayout DelegateAdapter: a hot-star title, a hot-star grid, a
 * pop-star title and a pop-star grid. Both grids send follow clicks to this adapter, which passes
 * them to a single FollowClickCallback.
 */
package com.brirenix.hanju.ui.adapters;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.brirenix.hanju.model2.data.parse.SvrHotAndPopStar;
import com.brirenix.hanju.model2.data.parse.SvrStar;
import com.brirenix.hanju.ui.adapters.sub.BlandAdapter;
import com.bsy.hz.R;

public class StarDelegateAdapter extends DelegateAdapter implements HotStarGridAdapter.FollowClickListener {



    private BlandAdapter mHotStarTitleAdapter;
    private HotStarGridAdapter mHotStarAdapter;
    private BlandAdapter mPopStarTitleAdapter;
    private HotStarGridAdapter mPopStarAdapter;

    private FollowClickCallback mCallback;

    public interface FollowClickCallback {
        void followClickCallback(SvrStar star, boolean followed);
    }

    public StarDelegateAdapter(VirtualLayoutManager layoutManager) {
        super(layoutManager);
        initAdapter();
    }

    private void initAdapter() {
        mHotStarTitleAdapter = new BlandAdapter(R.layout.hot_star_title_layout);
        mHotStarAdapter = new HotStarGridAdapter();
        mHotStarAdapter.setFollowClickListener(this);

        mPopStarTitleAdapter = new BlandAdapter(R.layout.pop_star_title_layout);
        mPopStarAdapter = new HotStarGridAdapter();
        mPopStarAdapter.setFollowClickListener(this);

        // The order of the addAdapter calls is the on-screen order, so each title sits directly
        // above its grid.
        addAdapter(mHotStarTitleAdapter);
        addAdapter(mHotStarAdapter);
        addAdapter(mPopStarTitleAdapter);
        addAdapter(mPopStarAdapter);


    }

    @Override
    public void onFollowClick(SvrStar star, boolean followed) {
        // setCallback must be called before any follow click, because mCallback is used here
        // without a null check.
        mCallback.followClickCallback(star, followed);
    }

    public void setCallback(FollowClickCallback callback) {
        mCallback = callback;
    }


    public void setData(SvrHotAndPopStar hotAndPopStar) {
        // hotAndPopStar must be non-null. After the constructor both grid fields are set, so the
        // check passes.
        if (mHotStarAdapter != null && mPopStarAdapter != null) {
            mHotStarAdapter.setData(hotAndPopStar.getHotStars());
            mPopStarAdapter.setData(hotAndPopStar.getPopStars());
        }
    }
}
