/*
 * Keeps one inline player that moves between list cards. startTinyPlay removes the old
 * TopicVideoTinyFragment, reparents this frame into the new container, commits a fresh fragment
 * into it by the frame's generated id, and starts it. switchTinyContainer only moves the frame and
 * goes on playing with the same fragment. Fragment work needs the context to be a
 * FragmentActivity; without one, startTinyPlay does nothing.
 */
package com.brirenix.hanju.media.implement.shortVideo;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.brirenix.hanju.model.db.bean.HotVideoItem;
import com.brirenix.hanju.ui.fragments.TopicVideoTinyFragment;

/**
 * The inline player of a topic card: a frame put into the card's container that holds a
 * TopicVideoTinyFragment in its tiny style; it moves with the card when the list rebinds it.
 */
public class TopicVideoPlayView extends FrameLayout {

    /**
     * Handed to each new fragment as play_source_page; it stays empty unless set before
     * startTinyPlay.
     */
    private String mPageSource = "";
    private TopicVideoTinyFragment mFragment;

    public TopicVideoPlayView(Context context) {
        super(context);
        // A generated id lets the fragment transaction place the fragment inside this frame.
        setId(View.generateViewId());
    }

    public void setMPageSource(String pageSource) {
        mPageSource = pageSource;
    }

    /** Plays the video in the container, in place of what this view played before. */
    public void startTinyPlay(ViewGroup container, HotVideoItem video) {
        if (!(getContext() instanceof FragmentActivity) || container == null || video == null) {
            return;
        }
        // The old fragment is removed before the frame moves, so only one player is kept.
        removeFragment();
        moveTo(container);
        Bundle bundle = new Bundle();
        bundle.putSerializable("shortVideo", video);
        bundle.putBoolean("tiny_play", true);
        bundle.putString("play_source_page", mPageSource);
        TopicVideoTinyFragment fragment = TopicVideoTinyFragment.Companion.create(bundle);
        ((FragmentActivity) getContext()).getSupportFragmentManager().beginTransaction()
                .replace(getId(), fragment).commitNowAllowingStateLoss();
        mFragment = fragment;
        // Because commitNow ran the replace synchronously, the fragment is already added when
        // startPlay is called.
        fragment.startPlay();
    }

    /** Moves the playing video to the card's new container. */
    public void switchTinyContainer(ViewGroup container) {
        if (container == null) {
            return;
        }
        moveTo(container);
        if (mFragment != null) {
            // The thumbnail is shown while the player is re-added in the new card, then playback
            // goes on.
            mFragment.showVideoThumbViewWhenChangeContainer();
        }
        continuePlay();
    }

    public void continuePlay() {
        if (mFragment != null) {
            mFragment.continuePlay();
        }
    }

    public void pausePlay() {
        if (mFragment != null) {
            mFragment.pausePlay();
        }
    }

    public void releasePlay() {
        removeFragment();
    }

    private void moveTo(ViewGroup container) {
        // A view can have only one parent, so it leaves its old one before filling the new
        // container; if it is already there, nothing moves.
        if (getParent() == container) {
            return;
        }
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        container.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void removeFragment() {
        if (mFragment == null) {
            return;
        }
        // The removal is committed without waiting and allowing state loss; mFragment is cleared
        // either way, so a context that is not an activity simply drops the reference.
        if (getContext() instanceof FragmentActivity) {
            ((FragmentActivity) getContext()).getSupportFragmentManager().beginTransaction()
                    .remove(mFragment).commitAllowingStateLoss();
        }
        mFragment = null;
    }
}
