package com.brirenix.hanju.model2.data.parse;

import com.brirenix.hanju.model.db.SeriesView2;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The "you may like" block of the recommend page: series picked from what the user watched;
 * shown by its own adapter.
 */
public class SvrFavorRelated implements Serializable {

    /**
     * Null until set; the setter stores the given list itself rather than a copy, so later changes
     * to that list show here.
     */
    private ArrayList<SeriesView2> seriesList;

    public ArrayList<SeriesView2> getSeriesList() {
        return seriesList;
    }

    public void setSeriesList(ArrayList<SeriesView2> seriesList) {
        this.seriesList = seriesList;
    }
}
