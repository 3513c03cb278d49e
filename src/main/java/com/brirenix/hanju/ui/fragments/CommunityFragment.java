package com.brirenix.hanju.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bsy.hz.R;

/**
 * The home page's 社区 tab (shown in the V享 layout instead of 热门): the topic square. It is
 * added the first time the tab is entered (initData), so a hidden tab loads nothing.
 */
public class CommunityFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_community, container, false);
    }

    public void initData() {
        // Adds the child at most once: a second entry finds it in the container and returns.
        // Before the fragment is attached, asking for the child manager would throw.
        if (!isAdded() || getChildFragmentManager().findFragmentById(R.id.community_container) != null) {
            return;
        }
        // Allowing state loss lets the tab be entered after state is saved without throwing.
        getChildFragmentManager().beginTransaction()
                .add(R.id.community_container, new TopicSquareABTestFragment())
                .commitAllowingStateLoss();
    }
}
