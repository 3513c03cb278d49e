/*
 * Carries one page of a categorised listing on top of SvrBaseBean: the SeriesView2 results, the
 * filter groups, sort options and year options, plus an int more. Each getter returns the stored
 * list itself.
 */
package com.brirenix.hanju.model2.data.parse;

import com.brirenix.hanju.model.db.SeriesView2;
import com.ralmeza.common.base.annotation.ServerData;

import java.util.List;

@ServerData
public class SvrSeriesCate extends SvrBaseBean{

    /**
     * Each SvrSeriesCateType in groups holds its own name, stype and list of SvrIntegerOptionType
     * choices.
     */
    private List<SvrSeriesCateType> groups;
    private List<SeriesView2> seriesList;
    /**
     * A primitive int that reads 0 when the response leaves it out.
     */
    private int more;
    /**
     * sorts and years share the element type SvrOptionType, so the same handling code can serve
     * both lists.
     */
    private List<SvrOptionType> sorts;
    private List<SvrOptionType> years;

    public List<SvrSeriesCateType> getGroups() {
        return groups;
    }

    public int getMore() {
        return more;
    }

    public List<SeriesView2> getSeriesList() {
        return seriesList;
    }

    public List<SvrOptionType> getSorts() {
        return sorts;
    }

    public List<SvrOptionType> getYears() {
        return years;
    }

    public void setGroups(List<SvrSeriesCateType> groups) {
        this.groups = groups;
    }

    public void setMore(int more) {
        this.more = more;
    }

    public void setSeriesList(List<SeriesView2> seriesList) {
        this.seriesList = seriesList;
    }

    public void setSorts(List<SvrOptionType> sorts) {
        this.sorts = sorts;
    }

    public void setYears(List<SvrOptionType> years) {
        this.years = years;
    }
}
