/*
 * Ties a post agent's results to the fragment's lifecycle and reaches its activity through the
 * fragment, so getActivity is null while the fragment is not attached.
 */
package com.brirenix.hanju.post.scene;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;

import com.brirenix.hanju.post.model.lifecycle.PostViewModel;

/**
 * A {@link PostAgentConfig} of posts shown in a fragment.
 */
public class FragmentPostScene extends PostAgentConfig {

    private final Fragment mFragment;

    public FragmentPostScene(Fragment fragment, PostViewModel viewModel, String source) {
        super(viewModel, source);
        mFragment = fragment;
    }

    @Override
    public LifecycleOwner getLifecycleOwner() {
        return mFragment;
    }

    @Override
    public FragmentActivity getActivity() {
        return mFragment.getActivity();
    }
}
