package com.brirenix.hanju.model2.data.parse;

import java.io.Serializable;

/**
 * A tab (column) of the hot-video page: category id, title, and type choosing its page.
 */
public class SvrHotTab implements Serializable {

    private int cid;
    private String title;
    private int type;
    /**
     * icon has no setter, and any link of getIcon().getSub().getUrl() can be null, so check each
     * step before loading the picture.
     */
    private Icon icon;

    public int getCid() {
        return cid;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Icon getIcon() {
        return icon;
    }

    /** The tab's icon; sub holds the small picture shown on the hot page's category row. */
    public static class Icon implements Serializable {
        private Picture sub;

        public Picture getSub() {
            return sub;
        }
    }

    /**
     * The nested types are static, so they hold no reference to a tab and serialize without one.
     */
    public static class Picture implements Serializable {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
