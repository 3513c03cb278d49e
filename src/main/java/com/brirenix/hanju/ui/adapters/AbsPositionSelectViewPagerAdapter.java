package com.brirenix.hanju.ui.adapters;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager adapter with one page per item of a list; subclasses make the page of a position.
 */
public abstract class AbsPositionSelectViewPagerAdapter<T> extends FragmentPagerAdapter {

    protected List<T> mList;

    public AbsPositionSelectViewPagerAdapter(@NonNull FragmentManager fm, List<T> list) {
        super(fm);
        // A null list becomes an empty one, giving zero pages. A non-null list is kept as given.
        mList = list == null ? new ArrayList<>() : list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }
}
