package com.brirenix.hanju.media;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.brirenix.hanju.media.tools.TopicVideoPlayUtil;
import com.brirenix.hanju.model2.data.bean.TopicDetailIntentBean;
import com.brirenix.hanju.tv_library.media.tracker.VideoTinyFragment;
import com.brirenix.hanju.ui.activity.TopicDetailActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Opens a topic from a list (pausing the list's inline player), and gives the player fragments
 * shown in a screen the first go at its back press and volume keys.
 */
public class MediaLauncher {

    /**
     * Opens the topic's detail page; the list's inline player pauses while it is shown.
     */
    public static void openTopic(FragmentActivity activity, TopicDetailIntentBean bean, String requestId,
                                 String source, boolean fromSquare, TopicVideoPlayUtil videoPlayUtil) {
        // Nothing opens without an activity or topic, and the list's player is left playing.
        if (activity == null || bean == null) {
            return;
        }
        // Paused before the detail page starts; a null play util skips the pause.
        if (videoPlayUtil != null) {
            videoPlayUtil.pausePlayWithEnterTopicDetail();
        }
        Intent intent = new Intent(activity, TopicDetailActivity.class);
        intent.putExtra(TopicDetailActivity.SOURCE_KEY, source);
        intent.putExtra("tid", bean.getTid());
        intent.putExtra("title", bean.getTitle());
        intent.putExtra("src", bean.getSrc());
        intent.putExtra("isAnnouncement", bean.isAnnouncement());
        intent.putExtra("isTop", bean.isTop());
        intent.putExtra("postTop", bean.isPostTop());
        intent.putExtra("from_square", fromSquare);
        activity.startActivity(intent);
    }

    /** true when a player of the screen used the back press (to leave full screen or the top style). */
    public static boolean handleBackPressed(FragmentActivity activity) {
        // Stops at the first player that takes the press; later players never see it.
        for (VideoTinyFragment fragment : players(activity)) {
            if (fragment.handleBackPressed()) {
                return true;
            }
        }
        return false;
    }

    /** true when a visible player took the volume key. */
    public static boolean handleKeyDown(FragmentActivity activity, int keyCode) {
        // Stops at the first player that takes the key; later players never see it.
        for (VideoTinyFragment fragment : players(activity)) {
            if (fragment.handleVolumeKeyDown(keyCode)) {
                return true;
            }
        }
        return false;
    }

    public static void handleKeyUp(FragmentActivity activity) {
        // Every player gets the key up, whether or not it took the key down.
        for (VideoTinyFragment fragment : players(activity)) {
            fragment.handleVolumeKeyUp();
        }
    }

    /**
     * A null activity gives an empty list, so the handlers return false or do nothing.
     */
    private static List<VideoTinyFragment> players(FragmentActivity activity) {
        List<VideoTinyFragment> players = new ArrayList<>();
        if (activity != null) {
            collect(activity.getSupportFragmentManager(), players);
        }
        return players;
    }

    private static void collect(FragmentManager fm, List<VideoTinyFragment> players) {
        // Depth first, parents before their children, in fragment manager order; a fragment not
        // added is skipped together with its children.
        for (Fragment fragment : fm.getFragments()) {
            if (!fragment.isAdded()) {
                continue;
            }
            if (fragment instanceof VideoTinyFragment) {
                players.add((VideoTinyFragment) fragment);
            }
            // Fragments nested in any added fragment, a player included, are searched too.
            collect(fragment.getChildFragmentManager(), players);
        }
    }
}
