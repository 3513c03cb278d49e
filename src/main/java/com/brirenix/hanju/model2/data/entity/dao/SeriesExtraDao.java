package com.brirenix.hanju.model2.data.entity.dao;

import com.brirenix.hanju.model.db.bean.HotVideoItem;
import com.brirenix.hanju.model2.data.entity.ForecastEntity;
import com.brirenix.hanju.model2.data.parse.SvrForecast;

import org.litepal.crud.DataSupport;

import java.util.ArrayList;
import java.util.List;

/**
 * The extra part of a series' last detail kept on the device: its forecasts (LitePal
 * ForecastEntity, written with the detail by SeriesDetailStore), each with its video's id and title.
 */
public class SeriesExtraDao {

    /**
     * Never null. The list is empty when sid is null or nothing is stored.
     */
    public static List<SvrForecast> getExtra(String sid) {
        List<SvrForecast> forecasts = new ArrayList<>();
        if (sid == null) {
            return forecasts;
        }
        for (ForecastEntity row : DataSupport.where("sid = ?", sid).order("forecastNo")
                .find(ForecastEntity.class)) {
            SvrForecast forecast = new SvrForecast();
            forecast.setSerialNo(row.getForecastNo());
            forecast.setTitle(row.getForecastTitle());
            forecast.setShowInSeries(row.getShowInSeries());
            // A video is attached only when a gvid was stored. Its title is the row's title, while
            // the forecast's own title comes from forecastTitle.
            if (row.getGvid() != null) {
                HotVideoItem video = new HotVideoItem();
                video.setGvid(row.getGvid());
                video.setTitle(row.getTitle());
                forecast.setVideo(video);
            }
            forecasts.add(forecast);
        }
        return forecasts;
    }
}
