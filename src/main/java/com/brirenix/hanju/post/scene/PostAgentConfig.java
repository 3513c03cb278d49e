package com.brirenix.hanju.post.scene;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;

import com.brirenix.hanju.post.PostActionListener;
import com.brirenix.hanju.post.model.lifecycle.PostViewModel;

/**
 * Where a {@link com.brirenix.hanju.post.PostAgent} works: the page whose life its results follow,
 * the view model that loads the posts, the page's name (for sign-in and statistics), the scene
 * type (1: a video's posts, 0: a topic's) and the listener of what the agent did.
 */
public abstract class PostAgentConfig {

    private final PostViewModel mViewModel;
    private final String mSource;
    /**
     * This stays 0, the topic scene, until setSceneType is called.
     */
    private int mSceneType;
    /**
     * This is null until set, so every caller of the getter must allow for null.
     */
    private PostActionListener mPostActionListener;

    /**
     * The view model and source are fixed here; the scene type and the listener can be set later.
     */
    protected PostAgentConfig(PostViewModel viewModel, String source) {
        mViewModel = viewModel;
        mSource = source;
    }

    public abstract LifecycleOwner getLifecycleOwner();

    public abstract FragmentActivity getActivity();

    public PostViewModel getViewModel() {
        return mViewModel;
    }

    public String getSource() {
        return mSource;
    }

    public int getSceneType() {
        return mSceneType;
    }

    public void setSceneType(int sceneType) {
        mSceneType = sceneType;
    }

    public PostActionListener getPostActionListener() {
        return mPostActionListener;
    }

    public void setPostActionListener(PostActionListener listener) {
        mPostActionListener = listener;
    }
}
