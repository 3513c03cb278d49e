/*
 * One recommendation block: a title, the series list, and an album id and type for the follow-up
 * page, all settable through accessors; Serializable.
 */
package com.brirenix.hanju.model2.data.parse;

import com.brirenix.hanju.model.db.SeriesView2;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * Series recommended for the user on the series page, with the album id/type the "more" page opens.
 */
public class SvrPersonalRecommendBean implements Serializable {

    /**
     * Boxed Integer, so id and type stay null when the server leaves them out; check them before
     * unboxing.
     */
    private Integer id;
    private Integer type;
    private String title;
    /**
     * Declared as ArrayList rather than List, so the setter needs that concrete type.
     */
    private ArrayList<SeriesView2> items;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ArrayList<SeriesView2> getItems() {
        return items;
    }

    public void setItems(ArrayList<SeriesView2> items) {
        this.items = items;
    }
}
