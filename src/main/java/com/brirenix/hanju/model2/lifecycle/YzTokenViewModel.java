/*
 * Fetches a token for a key through YzTokenApi and publishes it in mToken. requestToken resets the
 * holder and then hands LiveDataLoader a LoadRequest whose createCall supplies the Flowable;
 * LiveDataLoader drives the load and the status updates.
 */
package com.brirenix.hanju.model2.lifecycle;

import androidx.lifecycle.ViewModel;

import com.brirenix.hanju.model2.data.parse.SvrYzToken;
import com.brirenix.hanju.model2.tools.data.UIResourceLiveData;
import com.brirenix.hanju.network.ServiceFactory;
import com.brirenix.hanju.net.api.YzTokenApi;
import com.brirenix.hanju.network.loader.LiveDataLoader;

import io.reactivex.Flowable;

public class YzTokenViewModel extends ViewModel {

    private UIResourceLiveData<SvrYzToken> mToken = new UIResourceLiveData();

    public UIResourceLiveData<SvrYzToken> getToken() {
        return mToken;
    }

    public void requestToken(final String key){
        // The reset comes first, so an observer never takes an earlier token as the answer to this
        // key.
        LiveDataLoader.reset(mToken);
        LiveDataLoader.load(mToken,
                new LiveDataLoader.LoadRequest<SvrYzToken>() {
                    @Override
                    public Flowable<SvrYzToken> createCall() {
                        // A new service instance is created from ServiceFactory each time the call
                        // is made.
                        return ServiceFactory.create(YzTokenApi.class)
                                .fetchToken(key);
                    }
                });
    }
}
