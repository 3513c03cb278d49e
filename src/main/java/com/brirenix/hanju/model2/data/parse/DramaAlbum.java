package com.brirenix.hanju.model2.data.parse;

import com.brirenix.hanju.model.db.SeriesView2;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * A drama list (album of series): besides id, title, intro and cover, the number of series in it
 * (inner) and, on the home page, the series themselves.
 */
public class DramaAlbum extends SvrSeriesAlbum implements Serializable {

    /**
     * inner gives the number of series even when seriesList is null, and seriesList is only filled
     * on the home page.
     */
    private int inner;
    private ArrayList<SeriesView2> seriesList;
    /**
     * grade 1 = a featured list (poster, colour, collect button), 0 = plain; fav 1 = collected;
     * color = the header colour as RGB.
     */
    private Integer grade;
    /**
     * grade, fav and color have no setters. They are boxed, so each is null when absent.
     */
    private Integer fav;
    private Integer color;

    public int getInner() {
        return inner;
    }

    public void setInner(int inner) {
        this.inner = inner;
    }

    public ArrayList<SeriesView2> getSeriesList() {
        return seriesList;
    }

    public void setSeriesList(ArrayList<SeriesView2> seriesList) {
        this.seriesList = seriesList;
    }

    public Integer getGrade() {
        return grade;
    }

    public Integer getFav() {
        return fav;
    }

    public Integer getColor() {
        return color;
    }
}
