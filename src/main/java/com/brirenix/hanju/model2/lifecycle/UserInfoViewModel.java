/*
 * getUserInfo loads the profile into mUserInfoResult and, when the rescode is 0, stores the user
 * and vnjoy from the answer in UserSession. changeUserInfo sends the edits and puts the answer
 * into mChangeInfoResult. Only when that answer's rescode is 0 does it call getUserInfo. The
 * reread therefore starts only after the server has accepted the change.
 */
package com.brirenix.hanju.model2.lifecycle;

import androidx.lifecycle.ViewModel;

import com.brirenix.hanju.app.UserSession;
import com.brirenix.hanju.model2.data.parse.SvrBaseBean;
import com.brirenix.hanju.model2.data.parse.SvrUserInfoResult;
import com.brirenix.hanju.model2.tools.data.UIResourceLiveData;
import com.brirenix.hanju.network.ServiceFactory;
import com.brirenix.hanju.network.api.UserInfoApi;
import com.brirenix.hanju.network.loader.LiveDataLoader;
import com.ralmeza.common.network.request.NetworkRequest;

import io.reactivex.Flowable;

/**
 * The signed-in user's profile: reading it keeps it in UserSession; a change that the server
 * takes is read back, so UserSession and the pages show the new values.
 */
public class UserInfoViewModel extends ViewModel {

    private final UIResourceLiveData<SvrUserInfoResult> mUserInfoResult = new UIResourceLiveData<>();

    private final UIResourceLiveData<SvrBaseBean> mChangeInfoResult = new UIResourceLiveData<>();

    public UIResourceLiveData<SvrUserInfoResult> getUserInfoResult() {
        return mUserInfoResult;
    }

    public UIResourceLiveData<SvrBaseBean> getChangeInfoResult() {
        return mChangeInfoResult;
    }

    public void getUserInfo() {
        LiveDataLoader.load(mUserInfoResult, new NetworkRequest<SvrUserInfoResult>() {
            @Override
            public Flowable<SvrUserInfoResult> createCall() {
                return ServiceFactory.create(UserInfoApi.class).getUserInfo();
            }

            @Override
            public void onSuccess(SvrUserInfoResult result) {
                // A nonzero rescode leaves UserSession as it was.
                if (result.getRescode() == 0) {
                    // The user and vnjoy from the same answer are saved together, so the session
                    // never mixes two answers.
                    UserSession.saveUserInfo(result.getUser(), result.getVnjoy());
                }
            }
        });
    }

    /**
     * Null arguments leave their field as it is.
     */
    public void changeUserInfo(final String nick, final String avatar, final Integer gender, final String birth,
                               final Integer job, final String jobName, final String intro, final String background) {
        // Every argument is passed as given, nulls included.
        LiveDataLoader.load(mChangeInfoResult, new NetworkRequest<SvrBaseBean>() {
            @Override
            public Flowable<SvrBaseBean> createCall() {
                return ServiceFactory.create(UserInfoApi.class)
                        .changeUserInfo(nick, avatar, gender, birth, job, jobName, intro, background);
            }

            @Override
            public void onSuccess(SvrBaseBean result) {
                if (result.getRescode() == 0) {
                    // The profile is read back instead of copying the sent values into
                    // UserSession, so the session holds what the server returns. This reuse also
                    // posts a fresh answer to mUserInfoResult.
                    getUserInfo();
                }
            }
        });
    }
}
