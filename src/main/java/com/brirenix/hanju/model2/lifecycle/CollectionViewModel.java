/*
 * Backs the collection screens with five LiveData: collected items, collected topics, collected
 * dramas, and the results of deleting topics and cancelling collected dramas. Each list load wraps
 * one page of the server response with its page number and sets refresh only when page is 1. Drama
 * lists arrive encrypted and are decoded through BeanDecoder, while the collection list also feeds
 * CollectActionProvider through saveCallResult. The delete and cancel calls go straight to
 * LiveDataLoader.load without first setting a loading state.
 */
package com.brirenix.hanju.model2.lifecycle;

import androidx.lifecycle.ViewModel;

import com.brirenix.hanju.common.BeanDecoder;
import com.brirenix.hanju.model2.data.bean.CollectDramaListBean;
import com.brirenix.hanju.model2.data.bean.CollectDramas;
import com.brirenix.hanju.model2.data.bean.CollectionList;
import com.brirenix.hanju.model2.data.bean.DeleteCollectionTopicBean;
import com.brirenix.hanju.model2.data.bean.TopicCollection;
import com.brirenix.hanju.model2.data.parse.SvrBaseBean;
import com.brirenix.hanju.model2.data.parse.SvrCollectDramas;
import com.brirenix.hanju.model2.data.parse.SvrCollectTopic;
import com.brirenix.hanju.model2.data.parse.SvrCollection;
import com.brirenix.hanju.model2.data.parse.SvrEncryptedBaseBean;
import com.brirenix.hanju.model2.tools.data.UIResourceLiveData;
import com.brirenix.hanju.network.ServiceFactory;
import com.brirenix.hanju.network.api.CollectionApi;
import com.brirenix.hanju.model2.api.PreferenceApi;
import com.brirenix.hanju.network.api.VideoApi;
import com.brirenix.hanju.network.loader.LiveDataLoader;
import com.brirenix.hanju.network.repository.CollectActionProvider;
import com.ralmeza.common.network.request.NetworkTransformRequest;

import java.util.List;

import io.reactivex.Flowable;
import io.reactivex.functions.Function;

public class CollectionViewModel extends ViewModel {

    /**
     * Raw-typed, so getCollectDramas returns it without a type argument; loadCollectionDramas
     * fills it with CollectDramas.
     */
    private UIResourceLiveData mCollectDramas = new UIResourceLiveData();

    /**
     * Raw-typed; holds whatever the VideoApi call in cancelCollectDramaList emits.
     */
    private UIResourceLiveData mCancelCollectDramaResult = new UIResourceLiveData();

    private UIResourceLiveData<CollectionList> mCollection = new UIResourceLiveData<>();

    private UIResourceLiveData<TopicCollection> mTopicCollection = new UIResourceLiveData<>();

    private UIResourceLiveData<SvrBaseBean> mDeleteTopic = new UIResourceLiveData<>();


    public void loadCollection(final int page) {
        LiveDataLoader.startLoading(mCollection);
        NetworkTransformRequest<CollectionList, SvrCollection> request = new NetworkTransformRequest<CollectionList, SvrCollection>() {
            @Override
            public Flowable<SvrCollection> createCall() {
                return ServiceFactory.create(CollectionApi.class)
                        .loadCollection(page);
            }

            @Override
            public void saveCallResult(SvrCollection bean) {
                // Each fetched page of collection items is passed to CollectActionProvider; the
                // topic and drama loaders have no such step.
                CollectActionProvider.update(bean);
            }

            @Override
            public CollectionList transform(SvrCollection bean) {
                CollectionList collectionList = new CollectionList();
                collectionList.setData(bean);
                collectionList.setPage(page);
                // Only page 1 is flagged as a refresh; page 3, for example, yields refresh false,
                // so observers can tell a first page from a follow-on one.
                collectionList.setRefresh(page == 1);
                return collectionList;
            }
        };
        LiveDataLoader.load(mCollection, request);
    }

    public UIResourceLiveData<CollectionList> getCollection() {
        return mCollection;
    }

    public void loadTopicCollection(final int page) {
        LiveDataLoader.startLoading(mTopicCollection);
        NetworkTransformRequest<TopicCollection, SvrCollectTopic> request = new NetworkTransformRequest<TopicCollection, SvrCollectTopic>() {
            @Override
            public Flowable<SvrCollectTopic> createCall() {
                return ServiceFactory.create(CollectionApi.class).loadTopicCollection(page);
            }

            @Override
            public TopicCollection transform(SvrCollectTopic bean) {
                TopicCollection topicCollection = new TopicCollection();
                topicCollection.setData(bean);
                topicCollection.setPage(page);
                topicCollection.setRefresh(page == 1);
                return topicCollection;
            }
        };
        LiveDataLoader.load(mTopicCollection, request);
    }

    public UIResourceLiveData<TopicCollection> getTopicCollection() {
        return mTopicCollection;
    }

    public void deleteTopic(final List<Integer> topicIds) {
        // The ids are wrapped in one DeleteCollectionTopicBean body, so a single request carries
        // all the given ids.
        DeleteCollectionTopicBean bean = new DeleteCollectionTopicBean();
        bean.setTids(topicIds);
        // No startLoading call comes first, so observers get no loading state for the delete.
        LiveDataLoader.load(mDeleteTopic, new LiveDataLoader.LoadRequest() {
            @Override
            public Flowable createCall() {
                return ServiceFactory.create(PreferenceApi.class).deleteTopics(bean);
            }
        });
    }

    public UIResourceLiveData<SvrBaseBean> getDeleteTopicResult() {
        return mDeleteTopic;
    }

    public void loadCollectionDramas(final int page) {
        LiveDataLoader.startLoading(mCollectDramas);
        NetworkTransformRequest<CollectDramas, SvrCollectDramas> request = new NetworkTransformRequest<CollectDramas, SvrCollectDramas>() {
            @Override
            public Flowable<SvrCollectDramas> createCall() {
                return ServiceFactory.create(CollectionApi.class)
                        .loadCollectDramas(page)
                        .map((Function<SvrEncryptedBaseBean, SvrCollectDramas>) bean -> BeanDecoder.INSTANCE.decode(bean, SvrCollectDramas.class));
            }

            @Override
            public CollectDramas transform(SvrCollectDramas bean) {
                CollectDramas collectDramas = new CollectDramas();
                collectDramas.setData(bean);
                collectDramas.setPage(page);
                collectDramas.setRefresh(page == 1);
                return collectDramas;
            }
        };
        LiveDataLoader.load(mCollectDramas, request);
    }

    public UIResourceLiveData getCollectDramas() {
        return mCollectDramas;
    }

    public void cancelCollectDramaList(CollectDramaListBean bean) {
        // The bean is sent as given, and no loading state is set first.
        LiveDataLoader.load(mCancelCollectDramaResult, new LiveDataLoader.LoadRequest() {
            @Override
            public Flowable createCall() {
                return ServiceFactory.create(VideoApi.class).cancelCollectDramaList(bean);
            }
        });
    }

    public UIResourceLiveData getCancelCollectDramaResult() {
        return mCancelCollectDramaResult;
    }
}
