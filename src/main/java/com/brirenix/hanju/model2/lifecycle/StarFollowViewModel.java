/*
 * The page name given at construction goes with every follow or unfollow request. Factory is how a
 * page supplies that name, since this ViewModel has no no-argument constructor. follow() sends the
 * call through LiveDataLoader into mFollow. When the answer's rescode is 0, it mirrors the change
 * in the Room star-follow table: an insert stamped with the current time on follow, or a delete by
 * sid on unfollow. notifyFollowUpdate resends the held answer without a new request.
 */
package com.brirenix.hanju.model2.lifecycle;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.brirenix.hanju.app.MyApplication;
import com.brirenix.hanju.model.db.StarFollowEntity;
import com.brirenix.hanju.model2.data.bean.FollowResult;
import com.brirenix.hanju.model2.tools.data.UIResourceLiveData;
import com.brirenix.hanju.network.ServiceFactory;
import com.brirenix.hanju.network.api.StarFollowApi;
import com.brirenix.hanju.network.loader.LiveDataLoader;
import com.ralmeza.common.network.request.NetworkRequest;

import io.reactivex.Flowable;

import java.util.Collections;

/**
 * Follows and unfollows a star for a page (its name goes with the request as where it came
 * from); a followed or unfollowed star is written to the local table, which pages observe.
 */
public class StarFollowViewModel extends ViewModel {

    private final String mFrom;

    private final UIResourceLiveData<FollowResult> mFollow = new UIResourceLiveData<>();

    public StarFollowViewModel(String from) {
        mFrom = from;
    }

    public UIResourceLiveData<FollowResult> getFollow() {
        return mFollow;
    }

    public void follow(final int sid, final boolean isFollow) {
        LiveDataLoader.load(mFollow, new NetworkRequest<FollowResult>() {
            @Override
            public Flowable<FollowResult> createCall() {
                StarFollowApi api = ServiceFactory.create(StarFollowApi.class);
                // isFollow picks the endpoint; both calls send the star id and mFrom.
                return isFollow ? api.follow(sid, mFrom) : api.unfollow(sid, mFrom);
            }

            @Override
            public void onSuccess(FollowResult result) {
                // A nonzero rescode returns before any table write, so the local table changes
                // only for an answer with rescode 0.
                if (result.getRescode() != 0) {
                    return;
                }
                if (isFollow) {
                    StarFollowEntity entity = new StarFollowEntity();
                    entity.setSid(sid);
                    // The follow time is the device clock at the moment the answer arrives, not a
                    // time from the server.
                    entity.setFollowTime(System.currentTimeMillis());
                    // insert takes a list, so the single entity is wrapped in a one-element list.
                    MyApplication.getAppRoomDB().getStarFollowDao().insert(Collections.singletonList(entity));
                } else {
                    MyApplication.getAppRoomDB().getStarFollowDao().deleteBySid(sid);
                }
            }
        });
    }

    /**
     * Hands the last follow answer to the observers again.
     */
    public void notifyFollowUpdate() {
        // With no answer held yet there is nothing to resend, so nothing is set.
        if (mFollow.getValue() != null) {
            LiveDataLoader.setValue(mFollow, mFollow.getValue());
        }
    }

    public static class Factory implements ViewModelProvider.Factory {

        private final String mName;

        public Factory(String name) {
            mName = name;
        }

        @NonNull
        @Override
        @SuppressWarnings("unchecked")
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            // The cast is unchecked: a StarFollowViewModel is returned whatever class is asked
            // for, so the cast holds only when modelClass is StarFollowViewModel.
            return (T) new StarFollowViewModel(mName);
        }
    }
}
