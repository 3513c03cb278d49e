package com.brirenix.hanju.model.provider;

import com.brirenix.hanju.app.MyApplication;
import com.brirenix.hanju.app.UserSession;
import com.brirenix.hanju.model.db.StarFollowEntity;
import com.brirenix.hanju.model2.data.parse.SvrStarFollows;
import com.brirenix.hanju.network.ServiceFactory;
import com.brirenix.hanju.network.api.StarFollowApi;

import java.util.List;

import io.reactivex.schedulers.Schedulers;

/**
 * The stars the user follows, kept in the local table (starfollowentity) that the star pages
 * read and observe; load() replaces it with the server's list.
 */
public class FollowStore {

    private static final FollowStore INSTANCE = new FollowStore();

    public static FollowStore getInstance() {
        return INSTANCE;
    }

    /**
     * Without a signed-in user the table keeps what it holds; a failed request keeps it too.
     */
    public void load() {
        if (!UserSession.isLogin()) {
            return;
        }
        // Failures are dropped on purpose, so the table keeps its last good list.
        ServiceFactory.create(StarFollowApi.class).allFollows()
                .subscribeOn(Schedulers.io())
                .subscribe(this::save, throwable -> {
                });
    }

    private void save(SvrStarFollows result) {
        List<StarFollowEntity> follows = result.getFollows();
        // An error code or a missing list leaves the table alone. An empty list, by contrast,
        // clears it.
        if (result.getRescode() != 0 || follows == null) {
            return;
        }
        // Replaces rather than merges, so follows removed on the server disappear here too.
        MyApplication.getAppRoomDB().getStarFollowDao().deleteAll();
        MyApplication.getAppRoomDB().getStarFollowDao().insert(follows);
    }
}
