/*
 * Carries one top category and its child tabs as plain fields with no checks; childList stays null
 * until set, so readers must handle a missing list.
 */
package com.brirenix.hanju.model.net.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Category tree node: a top category with its child tabs.
 */
public class SrvCatesBean implements Serializable {

    private int id;
    private String name;
    private String icon;
    private int style;
    /**
     * Serializing the whole tree works only because TabCategoryBean is Serializable too; a child
     * type that is not would fail when the node is serialized.
     */
    private List<TabCategoryBean> childList;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public List<TabCategoryBean> getChildList() {
        return childList;
    }

    public void setChildList(List<TabCategoryBean> childList) {
        this.childList = childList;
    }
}
