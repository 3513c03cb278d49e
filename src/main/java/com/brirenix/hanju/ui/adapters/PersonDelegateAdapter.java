/*
 * Builds the personal page as one vlayout DelegateAdapter that stacks section adapters in a fixed
 * order. The head info and VIP entry sections always come first. When VipUtil.isRestricted() is
 * false, the history title, history videos, cache title, cache videos and grid follow; otherwise
 * only the settings section follows. Every section adapter is created in both cases, so the
 * getters never return null, but sections that were not added do not appear on screen. The
 * CompositeDisposable passed in goes only to the horizontal cache adapter.
 */
package com.brirenix.hanju.ui.adapters;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.brirenix.hanju.module.vip.VipUtil;
import com.brirenix.hanju.ui.adapters.sub.PlayHistoryTitleAdapter;

import io.reactivex.disposables.CompositeDisposable;

public class PersonDelegateAdapter extends DelegateAdapter {
    private PersonHeadInfoAdapter mHeadInfoAdapter;
    private PersonVipEntryAdapter mVipEntryAdapter;
    private PlayHistoryTitleAdapter mHistoryTitleAdapter;
    private HistoryHorizontalAdapter mHistoryVideoAdapter;
    private PersonalCacheTitleAdapter mCacheTitleAdapter;
    private PersonalHorizontalCacheAdapter mCacheVideoAdapter;
    private PersonalGridAdapter mGridAdapter;
    private PersonSettingAdapter mSettingAdapter;
    private CompositeDisposable mDisposable;

    public PersonDelegateAdapter(VirtualLayoutManager layoutManager, CompositeDisposable disposable) {
        super(layoutManager);
        mDisposable = disposable;
        // Runs after mDisposable is set, because the cache video adapter is built with it.
        initAdapter();
    }

    private void initAdapter() {
        mHeadInfoAdapter = new PersonHeadInfoAdapter();
        mVipEntryAdapter = new PersonVipEntryAdapter();
        mHistoryTitleAdapter = new PlayHistoryTitleAdapter();
        mHistoryVideoAdapter = new HistoryHorizontalAdapter();
        mCacheTitleAdapter = new PersonalCacheTitleAdapter();
        mCacheVideoAdapter = new PersonalHorizontalCacheAdapter(mDisposable);
        mGridAdapter = new PersonalGridAdapter();
        mSettingAdapter = new PersonSettingAdapter();

        addAdapter(mHeadInfoAdapter);
        addAdapter(mVipEntryAdapter);
        // Restriction is checked once, at construction; a later change does not rebuild the
        // sections.
        if (!VipUtil.isRestricted()) {
            addAdapter(mHistoryTitleAdapter);
            addAdapter(mHistoryVideoAdapter);
            addAdapter(mCacheTitleAdapter);
            addAdapter(mCacheVideoAdapter);
            addAdapter(mGridAdapter);
        } else {
            addAdapter(mSettingAdapter);
        }
    }

    public PersonalCacheTitleAdapter getCacheTitleAdapter() {
        return mCacheTitleAdapter;
    }

    public PersonVipEntryAdapter getEntryAdapter() {
        return mVipEntryAdapter;
    }

    public PersonalGridAdapter getGridAdapter() {
        return mGridAdapter;
    }

    public PersonHeadInfoAdapter getHeadInfoAdapter() {
        return mHeadInfoAdapter;
    }

    public PersonalHorizontalCacheAdapter getHorizontalCacheAdapter() {
        return mCacheVideoAdapter;
    }

    /**
     * Returns the play history video adapter.
     */
    public HistoryHorizontalAdapter getHorizontalFollowAdapter() {
        return mHistoryVideoAdapter;
    }

    public PersonSettingAdapter getSettingAdapter() {
        return mSettingAdapter;
    }
}
