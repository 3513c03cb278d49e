/*
 * Builds the intro page as one vlayout DelegateAdapter that stacks five child sections: actors,
 * synopsis, then three gallery sections for posters, stills and plot. The children are created
 * once with this adapter. The getters expose them so the owner can fill each section's data
 * directly.
 */
package com.brirenix.hanju.ui.adapters;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;

/**
 * @desc: 简介界面适配器
 */
public class SeriesDetailIntroAdapter extends DelegateAdapter {

    private SeriesActorAdapter mActorAdapter = new SeriesActorAdapter();
    private SeriesSynopsisAdapter mSynopsisAdapter = new SeriesSynopsisAdapter();
    private SeriesGalleryAdapter mPosterGalleryAdapter = new SeriesGalleryAdapter();
    private SeriesGalleryAdapter mStillAdapter = new SeriesGalleryAdapter();
    private SeriesGalleryAdapter mPlotAdapter = new SeriesGalleryAdapter();

    public SeriesDetailIntroAdapter(VirtualLayoutManager layoutManager) {
        super(layoutManager);
        // The order of these addAdapter calls fixes the on-screen order of the sections, from top
        // to bottom.
        addAdapter(mActorAdapter);
        addAdapter(mSynopsisAdapter);
        addAdapter(mPosterGalleryAdapter);
        addAdapter(mStillAdapter);
        addAdapter(mPlotAdapter);
    }

    public SeriesActorAdapter getActorAdapter() {
        return mActorAdapter;
    }

    public SeriesGalleryAdapter getPlotAdapter() {
        return mPlotAdapter;
    }

    public SeriesGalleryAdapter getPosterAdapter() {
        return mPosterGalleryAdapter;
    }

    public SeriesGalleryAdapter getStillAdapter() {
        return mStillAdapter;
    }

    public SeriesSynopsisAdapter getSynopsisAdapter() {
        return mSynopsisAdapter;
    }
}
