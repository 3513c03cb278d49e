/*
 * Creates one TabCategoryFragment per tab entry for a fragment pager. It passes each fragment the
 * tab's id and style, the id of the first tab, the cid given to the constructor, and the total tab
 * count. The tab titles come from the entry names.
 */
package com.brirenix.hanju.ui.adapters;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.brirenix.hanju.model.net.bean.TabCategoryBean;
import com.brirenix.hanju.ui.fragments.TabCategoryFragment;

import java.util.ArrayList;
import java.util.List;

public class CategoryViewAdapter extends BaseAdaptableFragmentPagerAdapter{
    private List<TabCategoryBean> mTagList = new ArrayList<>();
    private int mCid;

    /**
     * A null tag list leaves the empty list in place, so the pager shows no pages.
     */
    public CategoryViewAdapter(FragmentManager fm, List<TabCategoryBean> tagList,int cid) {
        super(fm);
        if(tagList != null){
            mTagList = tagList;
        }

        mCid = cid;
    }

    @Override
    public int getCount() {
        return mTagList.size();
    }

    @Override
    public Fragment getItem(int position) {
        // Builds a new fragment on each call, so state lives only in the argument bundle.
        Fragment fragment = new TabCategoryFragment();
        Bundle bundle = new Bundle();
        int cid = mTagList.get(position).getId();
        // bcid is always the first tab's id, whatever page is being built.
        int bcid = mTagList.get(0).getId();
        bundle.putInt("style", mTagList.get(position).getStyle());
        bundle.putInt("cid", cid);
        bundle.putInt("bcid", bcid);
        bundle.putInt("initCid", mCid);
        bundle.putInt("tabSize", mTagList.size());
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return mTagList.get(position).getName();
    }
}
