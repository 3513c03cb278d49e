/*
 * Gives the task centre one LiveData per points request. Each request method hands its LiveData
 * and a PointApi call to LiveDataLoader, and the screen observes the matching getter for the
 * NetworkResponse. reportAliBrowse is the exception: it goes straight to the server and its reply
 * is not kept.
 */
package com.brirenix.hanju.point.model;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.brirenix.hanju.carp.alibenifit.AliTaskData;
import com.brirenix.hanju.model2.data.parse.SvrPickupPoint;
import com.brirenix.hanju.model2.data.parse.SvrProductOrderBean;
import com.brirenix.hanju.model2.data.parse.SvrProductOrderResultBean;
import com.brirenix.hanju.network.ServiceFactory;
import com.brirenix.hanju.network.api.PointApi;
import com.brirenix.hanju.network.loader.LiveDataLoader;
import com.brirenix.hanju.point.model.bean.SvrPointInfo;
import com.brirenix.hanju.point.model.bean.SvrPointStoreUrl;
import com.ralmeza.common.network.response.NetworkResponse;

/**
 * The task centre's points: the tasks and balance, claiming a task's points, exchanging points
 * for a V享 product and its order result, the points mall address and the Ali benefit task.
 */
public class PointInfoViewModel extends ViewModel {

    /**
     * Each request has its own LiveData, so the screen can tell which reply has arrived.
     */
    private final MutableLiveData<NetworkResponse<SvrPointInfo>> mPointInfo = new MutableLiveData<>();
    private final MutableLiveData<NetworkResponse<SvrPointStoreUrl>> mPointStore = new MutableLiveData<>();
    private final MutableLiveData<NetworkResponse<SvrPickupPoint>> mPickupPointResult = new MutableLiveData<>();
    private final MutableLiveData<NetworkResponse<SvrProductOrderBean>> mExchangeVipResult = new MutableLiveData<>();
    private final MutableLiveData<NetworkResponse<SvrProductOrderResultBean>> mExchangeVipOrderResult = new MutableLiveData<>();
    private final MutableLiveData<NetworkResponse<AliTaskData>> mAliBenefitQueryResult = new MutableLiveData<>();

    public MutableLiveData<NetworkResponse<SvrPointInfo>> getPointInfo() {
        return mPointInfo;
    }

    public MutableLiveData<NetworkResponse<SvrPointStoreUrl>> getPointStore() {
        return mPointStore;
    }

    public MutableLiveData<NetworkResponse<SvrPickupPoint>> getPickupPointResult() {
        return mPickupPointResult;
    }

    public MutableLiveData<NetworkResponse<SvrProductOrderBean>> getExchangeVipResult() {
        return mExchangeVipResult;
    }

    public MutableLiveData<NetworkResponse<SvrProductOrderResultBean>> getExchangeVipOrderResult() {
        return mExchangeVipOrderResult;
    }

    public MutableLiveData<NetworkResponse<AliTaskData>> getAliBenefitQueryResult() {
        return mAliBenefitQueryResult;
    }

    public void requestPointInfo() {
        LiveDataLoader.load(mPointInfo, () -> api().getPointInfo());
    }

    /**
     * Asks for the points mall address; redirect is the mall page to land on, or null for its
     * home page.
     */
    public void requestPointStore(String redirect) {
        // Only this request resets its LiveData before loading, unlike every other request here.
        LiveDataLoader.reset(mPointStore);
        LiveDataLoader.load(mPointStore, () -> api().getPointStoreUrl(redirect));
    }

    /**
     * taskCode and pointCount are sent exactly as given, and the reply goes to mPickupPointResult.
     */
    public void pickUpPoint(String taskCode, int pointCount) {
        LiveDataLoader.load(mPickupPointResult, () -> api().pickUpPoint(taskCode, pointCount));
    }

    public void exchangeProduct(String productId) {
        LiveDataLoader.load(mExchangeVipResult, () -> api().exchangeProduct(productId));
    }

    /**
     * Asks for the result of an exchange order. The reply goes to mExchangeVipOrderResult, kept
     * apart from the order reply in mExchangeVipResult.
     */
    public void exchangeProductOrderResult(String orderNo, int channelCode) {
        LiveDataLoader.load(mExchangeVipOrderResult, () -> api().getExchangeResult(orderNo, channelCode));
    }

    /**
     * Takes the activity code and product id to query, as SvrTaskData holds them for the Ali
     * benefit task.
     */
    public void queryAliBenefit(String acode, String pid) {
        LiveDataLoader.load(mAliBenefitQueryResult, () -> api().queryAliBenefit(acode, pid));
    }

    /**
     * Tells the server the user opened the benefit, which completes the Ali browse task.
     */
    public void reportAliBrowse() {
        // No LiveData is used here: the reply is ignored and a failure is only printed. No
        // observeOn is needed because nothing touches the UI.
        api().reportAliBrowse()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(result -> {
                }, Throwable::printStackTrace);
    }

    /**
     * Each call creates a new PointApi service.
     */
    private static PointApi api() {
        return ServiceFactory.create(PointApi.class);
    }
}
