package com.brirenix.hanju.model2.data.bean;

import com.brirenix.hanju.model2.data.parse.SvrBaseBean;
import com.brirenix.hanju.model2.data.parse.SvrStarBills;
import com.brirenix.hanju.model2.tools.page.PageItem;
import com.ralmeza.common.base.annotation.ServerData;

import java.util.List;

/**
 * A page of a star's bills of one type (1 gifts, 2 experience), as the server sends it: the bills,
 * whether more follow, and with it the star's totals (bean); firstPage = asked for without an
 * offset.
 */
@ServerData
public class BillsPage extends PageItem<SvrBaseBean, SvrStarBills> {

    private int type;
    private int more;
    private List<SvrStarBills> list;
    private Totals bean;
    /**
     * Being transient, Gson neither reads nor writes this field; the caller sets it after parsing.
     */
    private transient boolean firstPage;

    @Override
    public List<SvrStarBills> getItems() {
        // The page's items are the raw list field; null when the server sent none.
        return list;
    }

    public int getType() {
        return type;
    }

    public List<SvrStarBills> getList() {
        return list;
    }

    public Totals getBean() {
        return bean;
    }

    @Override
    public boolean getHasMore() {
        // Any value other than 1, including a missing field read as 0, means no further page.
        return more == 1;
    }

    public boolean isFirstPage() {
        return firstPage;
    }

    public void setFirstPage(boolean firstPage) {
        this.firstPage = firstPage;
    }

    /** The star's popularity and its fans' experience. */
    public static class Totals {
        /**
         * Boxed, so a missing total stays null instead of reading as 0.
         */
        private Integer pop;
        private Integer exp;

        public Integer getPop() {
            return pop;
        }

        public Integer getExp() {
            return exp;
        }
    }
}
