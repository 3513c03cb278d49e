/*
 * Requests a series' detail and turns the server reply into a SeriesDetail. createCall builds the
 * SeriesApi.getDetail request from the series id and the optional ClickSource; transform copies
 * the reply, converts the episodes, writes the series and the raw episodes to the DAOs, and then
 * calls the subclass's onDetailLoaded with the same object it returns.
 */
package com.brirenix.hanju.network.detail;

import com.brirenix.hanju.model2.data.bean.ClickSource;
import com.brirenix.hanju.model2.data.bean.PlayItem;
import com.brirenix.hanju.model2.data.bean.SeriesDetail;
import com.brirenix.hanju.model2.data.bean.helper.PlayItemConverter;
import com.brirenix.hanju.model2.data.entity.dao.PlayUrlDao;
import com.brirenix.hanju.model2.data.entity.dao.SeriesDao;
import com.brirenix.hanju.model2.data.parse.SvrPlayItem;
import com.brirenix.hanju.model2.data.parse.SvrSeriesDetail;
import com.brirenix.hanju.network.ServiceFactory;
import com.brirenix.hanju.network.api.SeriesApi;
import com.ralmeza.common.network.request.NetworkTransformRequest;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Flowable;

/**
 * Loads a series' detail from the server, with where the user came from (its episodes as
 * PlayItems), stores the series and its episodes, and hands it to onDetailLoaded before it is
 * shown.
 */
public abstract class DetailRequestTask extends NetworkTransformRequest<SeriesDetail, SvrSeriesDetail> {

    private final String mSeriesId;
    /**
     * May be null; createCall then sends none of the three source queries.
     */
    private final ClickSource mSource;

    public DetailRequestTask(String seriesId, ClickSource source) {
        mSeriesId = seriesId;
        mSource = source;
    }

    /**
     * Runs synchronously inside transform, after both saves, on whichever thread runs transform,
     * and receives the very object transform returns.
     */
    public abstract void onDetailLoaded(SeriesDetail detail);

    @Override
    public Flowable<SvrSeriesDetail> createCall() {
        return ServiceFactory.create(SeriesApi.class).getDetail(mSeriesId,
                mSource == null ? null : mSource.getRefer(),
                mSource == null ? null : mSource.getSearchRefer(),
                mSource == null ? null : mSource.getSearchWord());
    }

    @Override
    public SeriesDetail transform(SvrSeriesDetail data) {
        SeriesDetail detail = new SeriesDetail();
        detail.setSeries(data.getSeries());
        detail.setForum(data.getForum());
        detail.setShowVideo(data.getShowVideo());
        detail.setDiscovery(data.getDiscovery());
        detail.setRescode(data.getRescode());
        detail.setForecasts(data.getForecasts());
        List<PlayItem> playItems = new ArrayList<>();
        // A null episode list yields an empty list, never null; items the converter returns null
        // for are skipped, so five server items with one unconvertible give four PlayItems.
        if (data.getPlayItems() != null) {
            for (SvrPlayItem item : data.getPlayItems()) {
                PlayItem playItem = PlayItemConverter.convert(mSeriesId, item);
                if (playItem != null) {
                    playItems.add(playItem);
                }
            }
        }
        detail.setPlayItems(playItems);
        // Kept for the pages that read the series and its episodes without the network (caching).
        SeriesDao.save(data.getSeries());
        // Stores the raw server list, not the converted one, keyed by mSeriesId, so items the
        // converter dropped are stored too.
        PlayUrlDao.save(mSeriesId, data.getPlayItems());
        onDetailLoaded(detail);
        return detail;
    }
}
