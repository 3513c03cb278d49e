/*
 * Exposes draft operations to the UI. Each public load, submit, delete or search method marks one
 * UIResourceLiveData as loading, then builds a request whose createCall makes a DraftApi call
 * through ServiceFactory. It hands that request, together with the same LiveData, to
 * LiveDataLoader.load. Each operation has its own LiveData, except that loadDraftList and
 * searchDrafts both write mAllDraftList, so observers of getDraftList receive results from both.
 * The request objects capture the methods' final arguments, which is why every parameter is
 * declared final.
 */
package com.brirenix.hanju.contribute.model;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModel;

import com.brirenix.hanju.contribute.model.bean.DraftListBean;
import com.brirenix.hanju.contribute.model.bean.DraftVideoTypeBean;
import com.brirenix.hanju.contribute.model.bean.SvrDraftList;
import com.brirenix.hanju.model2.data.bean.DeleteDraftVideoBody;
import com.brirenix.hanju.model2.data.parse.SvrBaseBean;
import com.brirenix.hanju.model2.tools.data.UIResourceLiveData;
import com.brirenix.hanju.network.ServiceFactory;
import com.brirenix.hanju.network.loader.LiveDataLoader;
import com.ralmeza.common.network.request.NetworkRequest;
import com.ralmeza.common.network.request.NetworkTransformRequest;

import java.util.List;

import io.reactivex.Flowable;

public class DraftViewModel extends ViewModel {

    private UIResourceLiveData<DraftVideoTypeBean> mDraftTypes = new UIResourceLiveData<>();

    private UIResourceLiveData<SvrBaseBean> mSubmitResult = new UIResourceLiveData<>();

    private UIResourceLiveData<SvrBaseBean> mSubmitVideoResult = new UIResourceLiveData<>();

    private UIResourceLiveData<SvrBaseBean> mDeleteVideoResult = new UIResourceLiveData<>();

    /**
     * Shared by the list and search loads; the page and refresh fields set in transform let
     * observers tell a first page from a later one.
     */
    private UIResourceLiveData<DraftListBean> mAllDraftList = new UIResourceLiveData<>();

    public UIResourceLiveData<DraftVideoTypeBean> getDraftTypes() {
        return mDraftTypes;
    }

    public UIResourceLiveData<SvrBaseBean> getSubmitResult() {
        return mSubmitResult;
    }

    public UIResourceLiveData<SvrBaseBean> getSubmitVideoResult() {
        return mSubmitVideoResult;
    }

    public UIResourceLiveData<SvrBaseBean> getDeleteResult() {
        return mDeleteVideoResult;
    }

    public UIResourceLiveData<DraftListBean> getDraftList() {
        return mAllDraftList;
    }

    public void loadDraftList(final Integer page, final Integer type) {
        // The list LiveData is marked loading before the request is handed over for the same
        // LiveData.
        LiveDataLoader.startLoading(mAllDraftList);
        // A transform request: createCall yields the raw SvrDraftList, and transform wraps it in
        // the DraftListBean that the LiveData holds.
        NetworkTransformRequest<DraftListBean, SvrDraftList> request = new NetworkTransformRequest<DraftListBean, SvrDraftList>() {
            @Override
            public Flowable<SvrDraftList> createCall() {
                return ServiceFactory.create(DraftApi.class).getDraftList(page, type);
            }

            @Override
            public DraftListBean transform(SvrDraftList data) {
                DraftListBean draftListBean = new DraftListBean();
                draftListBean.setDraftList(data);
                // A null page is taken as a fresh load. It is recorded as page 1 with refresh
                // true, while page 3 is recorded as page 3 with refresh false. A null type is
                // stored as -1.
                draftListBean.setPage(page == null ? 1 : page);
                draftListBean.setRefresh(page == null);
                draftListBean.setType(type == null ? -1 : type);
                return draftListBean;
            }
        };
        LiveDataLoader.load(mAllDraftList, request);
    }

    public void loadDraftTypes(@Nullable final Integer serial) {
        LiveDataLoader.startLoading(mDraftTypes);
        NetworkRequest<DraftVideoTypeBean> videoTypesRequest = new NetworkRequest<DraftVideoTypeBean>() {

            @Override
            public Flowable<DraftVideoTypeBean> createCall() {
                return ServiceFactory.create(DraftApi.class).getDraftTypes(serial);
            }

        };
        LiveDataLoader.load(mDraftTypes, videoTypesRequest);
    }

    /**
     * 上报草稿-新建草稿
     */
    public void submit(final String title, final String desc, final String coverPic,
                       final String tags, final String cateNames, final int seriesNo) {
        // This overload creates a new draft and reports to mSubmitResult. The draftId overload
        // below reports to mSubmitVideoResult, so their observers stay separate.
        LiveDataLoader.startLoading(mSubmitResult);
        NetworkRequest<SvrBaseBean> videoRequest = new NetworkRequest<SvrBaseBean>() {

            @Override
            public Flowable<SvrBaseBean> createCall() {
                return ServiceFactory.create(DraftApi.class).submitDraft(title, desc, coverPic, tags, cateNames, seriesNo);
            }

        };
        LiveDataLoader.load(mSubmitResult, videoRequest);
    }

    /**
     * 上报草稿-(重新)上传草稿视频
     */
    public void submit(final Long draftId, final String title, final String desc, final String coverPic, final String tags, final int seriesNo) {
        LiveDataLoader.startLoading(mSubmitVideoResult);
        NetworkRequest<SvrBaseBean> videoRequest = new NetworkRequest<SvrBaseBean>() {

            @Override
            public Flowable<SvrBaseBean> createCall() {
                return ServiceFactory.create(DraftApi.class).submitVideoDraft(draftId, title, desc, coverPic, tags, seriesNo);
            }

        };
        LiveDataLoader.load(mSubmitVideoResult, videoRequest);
    }

    /**
     * 删除草稿
     */
    public void deleteDraft(final List<Integer> drafts) {
        // The request body is built once, before loading starts, from the given draft id list and
        // captured by the request.
        final DeleteDraftVideoBody deleteBody = new DeleteDraftVideoBody();
        deleteBody.setDvids(drafts);
        LiveDataLoader.startLoading(mDeleteVideoResult);
        NetworkRequest<SvrBaseBean> deleteRequest = new NetworkRequest<SvrBaseBean>() {

            @Override
            public Flowable<SvrBaseBean> createCall() {
                return ServiceFactory.create(DraftApi.class).deleteDrafts(deleteBody);
            }

        };
        LiveDataLoader.load(mDeleteVideoResult, deleteRequest);
    }

    /**
     * 草稿搜索
     */
    public void searchDrafts(final String searchKey, final Integer page) {
        LiveDataLoader.startLoading(mAllDraftList);
        NetworkTransformRequest<DraftListBean, SvrDraftList> request = new NetworkTransformRequest<DraftListBean, SvrDraftList>() {
            @Override
            public Flowable<SvrDraftList> createCall() {
                return ServiceFactory.create(DraftApi.class).searchDrafts(searchKey, page);
            }

            @Override
            public DraftListBean transform(SvrDraftList data) {
                DraftListBean draftListBean = new DraftListBean();
                draftListBean.setDraftList(data);
                // Same page and refresh rule as loadDraftList, but no type is set on the result.
                draftListBean.setPage(page == null ? 1 : page);
                draftListBean.setRefresh(page == null);
                return draftListBean;
            }
        };
        LiveDataLoader.load(mAllDraftList, request);
    }
}
