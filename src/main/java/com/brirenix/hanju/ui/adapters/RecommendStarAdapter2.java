/*
 * Builds the star page by adding sub-adapters in a fixed order: banner, followed stars, hot video
 * title, hot video grid, then the inline error row. Only the hot video grid counts as content for
 * the base class. Banner and star data are passed straight to their sub-adapters.
 */
package com.brirenix.hanju.ui.adapters;

import androidx.annotation.NonNull;

import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.brirenix.hanju.model2.data.parse.SvrRecommendBanner;
import com.brirenix.hanju.model2.data.parse.SvrStar;
import com.brirenix.hanju.ui.adapters.sub.BlandAdapter;
import com.brirenix.hanju.ui.adapters.sub.MyFollowStarAdapter;
import com.bsy.hz.R;

import java.util.List;

public class RecommendStarAdapter2 extends BaseRecommendDelegateAdapter {

    private RecommendBannerAdapter mStarBannerAdapter;
    // 我的关注列表
    private MyFollowStarAdapter mFollowStarAdapter;
    // 热门视频标题
    private BlandAdapter mHotVideoTitleAdapter;
    // 热门视频列表
    private RecommendStarStaggeredGridAdapter mHotVideoAdapter;

    public RecommendStarAdapter2(@NonNull VirtualLayoutManager layoutManager) {
        super(layoutManager);
        initSubAdapters();
    }

    private void initSubAdapters() {
        // Type 2 selects the star event names and page source inside RecommendBannerAdapter.
        mStarBannerAdapter = new RecommendBannerAdapter(2);
        mFollowStarAdapter = new MyFollowStarAdapter();
        mHotVideoTitleAdapter = new BlandAdapter(R.layout.star_fragment_hot_video_title_layout);
        mHotVideoAdapter = new RecommendStarStaggeredGridAdapter();

        addAdapter(mStarBannerAdapter);
        addAdapter(mFollowStarAdapter);
        addAdapter(mHotVideoTitleAdapter);
        addAdapter(mHotVideoAdapter);
        // The inline error adapter is added last, so it sits below the content.
        mInlineErrorInfoAdapter = newInlineErrorInfoAdapter();
        addAdapter(mInlineErrorInfoAdapter);
    }

    @Override
    public int getContentAdaptersItemCount() {
        // Only hot video items count as content; banner and star rows are left out.
        return mHotVideoAdapter.getItemCount();
    }

    public RecommendStarStaggeredGridAdapter getHotVideoAdapter() {
        return mHotVideoAdapter;
    }

    /**
     * A null list is ignored. Null host and config mean no Bayes banner is requested.
     */
    public void setBannerData(List<SvrRecommendBanner> bannerList) {
        if (bannerList != null) {
            mStarBannerAdapter.setData(bannerList, null, null);
        }
    }

    public void setStarData(List<SvrStar> recStars, List<SvrStar> myFollowStars) {
        mFollowStarAdapter.setStarData(recStars, myFollowStars);
    }
}
