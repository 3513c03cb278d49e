/*
 * Builds the short video detail page from three child adapters in a vlayout DelegateAdapter: the
 * intro, the related videos and a single divider row, stacked in the order they are added.
 */
package com.brirenix.hanju.ui.adapters.shortVideo;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.brirenix.hanju.ui.adapters.sub.BlandAdapter;
import com.bsy.hz.R;

/**
 * 短视频播放详情页面所有Adapter容器
 */
public class ShortVideoAdapter extends DelegateAdapter {

    private ShortVideoIntroAdapter mIntroAdapter;
    private RelatedVideoAdapter mRelatedVideoAdapter;
    private BlandAdapter mPostTopLineAdapter;

    public ShortVideoAdapter(VirtualLayoutManager layoutManager) {
        super(layoutManager);

        mIntroAdapter = new ShortVideoIntroAdapter();
        // The source label lets related videos report impressions; RelatedVideoAdapter sends none
        // without one.
        mRelatedVideoAdapter = new RelatedVideoAdapter()
                .bindSource("短视频顶部播放");
        mPostTopLineAdapter = new BlandAdapter(R.layout.post_top_line_layout);

        addAdapter(mIntroAdapter);
        addAdapter(mRelatedVideoAdapter);
        addAdapter(mPostTopLineAdapter);
    }

    public ShortVideoIntroAdapter getIntroAdapter() {
        return mIntroAdapter;
    }

    public RelatedVideoAdapter getRelatedVideoAdapter() {
        return mRelatedVideoAdapter;
    }

    /**
     * 移除简介、相关视频和分割线Adapter。
     */
    public void onlySavePostAdapter() {
        // Removes the three sections created here, leaving only adapters that were added
        // elsewhere.
        removeAdapter(mIntroAdapter);
        removeAdapter(mRelatedVideoAdapter);
        removeAdapter(mPostTopLineAdapter);
    }
}
