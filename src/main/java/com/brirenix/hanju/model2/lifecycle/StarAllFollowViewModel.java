package com.brirenix.hanju.model2.lifecycle;

import androidx.lifecycle.ViewModel;

import com.brirenix.hanju.model.provider.FollowStore;

/**
 * Brings the followed stars of the account just signed in into the local table.
 */
public class StarAllFollowViewModel extends ViewModel {

    /**
     * Keeps nothing here; FollowStore.getInstance() does the loading.
     */
    public void loadStarAllFollow() {
        FollowStore.getInstance().load();
    }
}
