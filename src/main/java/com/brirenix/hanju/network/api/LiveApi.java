package com.brirenix.hanju.network.api;

import com.brirenix.hanju.model.net.bean.LiveStationsResult;
import com.brirenix.hanju.model.net.bean.LiveRoomListResult;
import com.brirenix.hanju.model.net.bean.StationRefResult;
import com.brirenix.hanju.model2.data.parse.SvrLiveNoticeInfo;

import io.reactivex.Flowable;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Live TV stations, stars' live rooms, and the notice lines shown over a live picture.
 */
public interface LiveApi {

    @GET("/api/live/stations")
    Flowable<LiveStationsResult> getStations();

    /**
     * stid is an int, so the query always carries it.
     */
    @GET("/api/live/station_ref")
    Flowable<StationRefResult> getStationRef(@Query("stid") int stid);

    /**
     * Rooms come one page per call; page is always sent.
     */
    @GET("/api/live/rooms")
    Flowable<LiveRoomListResult> getRooms(@Query("page") int page);

    /**
     * @param type "program" or "station"
     */
    @GET("/api/live/notice")
    Flowable<SvrLiveNoticeInfo> getNotice(@Query("type") String type, @Query("rid") int rid);
}
