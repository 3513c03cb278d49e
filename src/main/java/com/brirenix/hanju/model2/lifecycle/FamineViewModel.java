/*
 * Loads one page of famine albums from VideoApi, decodes the encrypted response with BeanDecoder
 * and publishes it to mFamineAlbums after marking that LiveData as loading. Other loaders derive
 * refresh from the page number, but here the caller passes firstPage. The refresh flag therefore
 * does not depend on whether pages start at 0 or 1.
 */
package com.brirenix.hanju.model2.lifecycle;

import androidx.lifecycle.ViewModel;

import com.brirenix.hanju.common.BeanDecoder;
import com.brirenix.hanju.model2.data.bean.FamineAlbums;
import com.brirenix.hanju.model2.data.parse.SvrEncryptedBaseBean;
import com.brirenix.hanju.model2.data.parse.SvrFamine;
import com.brirenix.hanju.model2.tools.data.UIResourceLiveData;
import com.brirenix.hanju.network.ServiceFactory;
import com.brirenix.hanju.network.api.VideoApi;
import com.brirenix.hanju.network.loader.LiveDataLoader;
import com.ralmeza.common.network.request.NetworkTransformRequest;

import io.reactivex.Flowable;
import io.reactivex.functions.Function;

public class FamineViewModel extends ViewModel {

    private UIResourceLiveData<FamineAlbums> mFamineAlbums = new UIResourceLiveData<>();

    public void loadFamineAlbums(final int page, final boolean firstPage) {
        LiveDataLoader.startLoading(mFamineAlbums);
        NetworkTransformRequest<FamineAlbums, SvrFamine> request = new NetworkTransformRequest<FamineAlbums, SvrFamine>() {
            @Override
            public Flowable<SvrFamine> createCall() {
                return ServiceFactory.create(VideoApi.class)
                        .loadFamine(page)
                        .map((Function<SvrEncryptedBaseBean, SvrFamine>) bean -> BeanDecoder.INSTANCE.decode(bean, SvrFamine.class));
            }

            @Override
            public FamineAlbums transform(SvrFamine bean) {
                FamineAlbums famineAlbums = new FamineAlbums();
                famineAlbums.setData(bean);
                famineAlbums.setPage(page);
                // For example, loadFamineAlbums(1, false) yields page 1 with refresh false, since
                // only firstPage decides the flag.
                famineAlbums.setRefresh(firstPage);
                return famineAlbums;
            }
        };
        LiveDataLoader.load(mFamineAlbums, request);
    }

    public UIResourceLiveData<FamineAlbums> getFamine() {
        return mFamineAlbums;
    }

}
