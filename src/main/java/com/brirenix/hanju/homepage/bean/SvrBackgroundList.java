package com.brirenix.hanju.homepage.bean;

import com.brirenix.hanju.model2.data.parse.SvrBaseBean;
import com.ralmeza.common.base.annotation.ServerData;

import java.util.List;

/**
 * The backgrounds a user can choose for their home page.
 */
@ServerData
public class SvrBackgroundList extends SvrBaseBean {

    /**
     * Null when the server sends no list; the background page reads it with orEmpty.
     */
    private List<SvrBackgroundItem> backgrounds;

    public List<SvrBackgroundItem> getBackgrounds() {
        return backgrounds;
    }
}
