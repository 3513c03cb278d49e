package com.brirenix.hanju.model.bean;

import androidx.fragment.app.Fragment;

/**
 * A page of a tabbed pager: the fragment and the title its tab shows.
 */
public class FragmentWithTitle {

    private Fragment fragment;
    private String title;

    /**
     * Both fields are fixed at construction, since there are no setters.
     */
    public FragmentWithTitle(Fragment fragment, String title) {
        this.fragment = fragment;
        this.title = title;
    }

    public Fragment getFragment() {
        return fragment;
    }

    public String getTitle() {
        return title;
    }
}
