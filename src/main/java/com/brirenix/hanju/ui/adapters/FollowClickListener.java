package com.brirenix.hanju.ui.adapters;

/**
 * Told that the follow button of a user in a list was clicked: follow = true to follow.
 */
public interface FollowClickListener {

    /**
     * uid is the user whose button was clicked; false asks to unfollow that user.
     */
    void followOrUnfollow(int uid, boolean follow);
}
