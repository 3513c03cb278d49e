package com.brirenix.hanju.network.api;

import com.brirenix.hanju.model.net.bean.FeedReportItem;
import com.brirenix.hanju.model2.data.parse.SvrBaseBean;

import java.util.List;

import io.reactivex.Flowable;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Which videos of a feed were shown to the user, and where.
 */
public interface FeedReportApi {

    /**
     * The whole list goes as one JSON array body, so many items cost a single request.
     */
    @POST("/api/feed/report")
    Flowable<SvrBaseBean> report(@Body List<FeedReportItem> items);
}
