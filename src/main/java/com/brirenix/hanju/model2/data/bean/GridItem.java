package com.brirenix.hanju.model2.data.bean;

/**
 * One entry of the "my" page grid: id (what a click does), key (which function entrance), its name
 * and icon (a URL, or a drawable when there is none), the hot mark, and for outside pages the jump
 * URL, how it opens and extra (JSON) parameters.
 */
public class GridItem {

    private int id;
    private String key;
    private String name;
    private String iconUrl;
    /**
     * Fallback drawable for when iconUrl is absent; 0 is never a valid resource id, so it means
     * none.
     */
    private int iconRes;
    private int hot;
    /**
     * Kept as raw JSON text; nothing here parses or checks it.
     */
    private String extra;
    /**
     * openType and jumpUrl matter only for outside pages.
     */
    private String openType;
    private String jumpUrl;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public int getHot() {
        return hot;
    }

    public void setHot(int hot) {
        this.hot = hot;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getOpenType() {
        return openType;
    }

    public void setOpenType(String openType) {
        this.openType = openType;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }
}
