package com.brirenix.hanju.model2.data.bean;

/**
 * Placeholder: MODEL writes this class; the members the personal page's grid calls
 * (FunctionEntranceUtils.toGridItems fills it through the setters).
 */
public class GridItem {

    public void setId(int id) { throw new UnsupportedOperationException("not yet: MODEL"); }
    public void setKey(String key) { throw new UnsupportedOperationException("not yet: MODEL"); }
    public void setTitle(String title) { throw new UnsupportedOperationException("not yet: MODEL"); }
    public void setName(String name) { throw new UnsupportedOperationException("not yet: MODEL"); }
    public void setIconUrl(String iconUrl) { throw new UnsupportedOperationException("not yet: MODEL"); }
    public void setIconRes(int iconRes) { throw new UnsupportedOperationException("not yet: MODEL"); }
    public void setHot(int hot) { throw new UnsupportedOperationException("not yet: MODEL"); }
    public void setOpenType(String openType) { throw new UnsupportedOperationException("not yet: MODEL"); }
    public void setJumpUrl(String jumpUrl) { throw new UnsupportedOperationException("not yet: MODEL"); }
    public void setExtra(String extra) { throw new UnsupportedOperationException("not yet: MODEL"); }

    public int getId() { throw new UnsupportedOperationException("not yet: MODEL"); }
    public String getKey() { throw new UnsupportedOperationException("not yet: MODEL"); }
    public String getTitle() { throw new UnsupportedOperationException("not yet: MODEL"); }
    public String getName() { throw new UnsupportedOperationException("not yet: MODEL"); }
    public String getIconUrl() { throw new UnsupportedOperationException("not yet: MODEL"); }
    public int getIconRes() { throw new UnsupportedOperationException("not yet: MODEL"); }
    public int getHot() { throw new UnsupportedOperationException("not yet: MODEL"); }
    public String getOpenType() { throw new UnsupportedOperationException("not yet: MODEL"); }
    public String getJumpUrl() { throw new UnsupportedOperationException("not yet: MODEL"); }
    public String getExtra() { throw new UnsupportedOperationException("not yet: MODEL"); }
}
