package com.brirenix.hanju.model2.data.bean;

import com.brirenix.hanju.model.db.Cates;
import com.brirenix.hanju.model.db.SeriesView2;
import com.brirenix.hanju.model2.data.parse.SvrHanjuBean;
import com.brirenix.hanju.model2.tools.page.PageItem;

import java.util.List;

/**
 * One loaded page of a category's series; page 0 (refresh) replaces the pages shown; discovery is
 * the category's entry card.
 */
public class SeriesDetail2 extends PageItem<SvrHanjuBean, SeriesView2> {

    private Cates discovery;
    private boolean refresh;

    /**
     * Has-more is not derived from the reply here. It is whatever flag was set on the PageItem.
     */
    @Override
    public List<SeriesView2> getItems() {
        // Null when there is no reply.
        return getData() == null ? null : getData().getSeriesList();
    }

    public Cates getDiscovery() {
        return discovery;
    }

    public void setDiscovery(Cates discovery) {
        this.discovery = discovery;
    }

    public boolean isRefresh() {
        return refresh;
    }

    public void setRefresh(boolean refresh) {
        this.refresh = refresh;
    }
}
