package com.brirenix.hanju.bus;

import androidx.lifecycle.MutableLiveData;

import com.brirenix.hanju.post.model.data.bean.PostChangeResult;

/**
 * Changes made to a post's replies and likes on a reply page, for the topic or video page beneath
 * it to show.
 */
public class PostChangeBus {

    /**
     * One LiveData for the whole app; a new observer gets the latest change when it starts
     * observing.
     */
    private static final MutableLiveData<PostChangeResult> sChanges = new MutableLiveData<>();

    public static MutableLiveData<PostChangeResult> get() {
        return sChanges;
    }
}
