package com.brirenix.hanju.model.db;

import com.ralmeza.common.base.annotation.Database;
import org.litepal.crud.DataSupport;

/**
 * Discovery-page advert row from the category config, kept by LitePal beside the Cates rows.
 */
@Database
public class Ads extends DataSupport {

    private String title;
    private String icon;
    /**
     * url is the page AdClickHandler opens in the browser; a null or empty url makes a click on
     * the ad do nothing.
     */
    private String url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
