/*
 * Persists a fetched series detail: the series row through SeriesDao, then the forecast rows for
 * its sid, which replace whatever LitePal held for that sid.
 */
package com.brirenix.hanju.model2.data.parse.f;

import com.brirenix.hanju.model.db.SeriesView2;
import com.brirenix.hanju.model2.data.entity.ForecastEntity;
import com.brirenix.hanju.model2.data.entity.dao.SeriesDao;
import com.brirenix.hanju.model2.data.parse.SvrForecast;
import com.brirenix.hanju.model2.data.parse.SvrSeriesDetail;

import org.litepal.crud.DataSupport;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps a fetched series detail: the series row (the detail's own when it has one) and its
 * forecasts (LitePal ForecastEntity).
 */
public class SeriesDetailStore {

    /**
     * Synchronized on the class, so two saves cannot interleave their delete and insert for the
     * same sid.
     */
    public static synchronized void save(SeriesView2 series, SvrSeriesDetail detail) {
        if (series == null || detail == null) {
            return;
        }
        SeriesDao.save(detail.getSeries() != null ? detail.getSeries() : series);
        String sid = series.getSid();
        // Null forecasts keep the stored ones, while an empty list clears them: three stored rows
        // plus an empty reply list leave zero rows.
        if (sid == null || detail.getForecasts() == null) {
            return;
        }
        List<ForecastEntity> rows = new ArrayList<>();
        for (SvrForecast forecast : detail.getForecasts()) {
            ForecastEntity row = new ForecastEntity();
            row.setSid(sid);
            row.setForecastNo(forecast.getSerialNo());
            row.setForecastTitle(forecast.getTitle());
            row.setShowInSeries(forecast.getShowInSeries());
            // A forecast without a video keeps gvid and title unset on its row.
            if (forecast.getVideo() != null) {
                row.setGvid(forecast.getVideo().getGvid());
                row.setTitle(forecast.getVideo().getTitle());
            }
            rows.add(row);
        }
        DataSupport.deleteAll(ForecastEntity.class, "sid = ?", sid);
        DataSupport.saveAll(rows);
    }
}
