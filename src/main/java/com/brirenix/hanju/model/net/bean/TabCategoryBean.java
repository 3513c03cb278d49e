package com.brirenix.hanju.model.net.bean;

import java.io.Serializable;

/**
 * A child tab of a category: id, name, icon and the list style of its page.
 */
public class TabCategoryBean implements Serializable {

    private int id;
    private String name;
    private String icon;
    /**
     * style sets the list style of this tab's page, kept apart from the parent category's style in
     * SrvCatesBean.
     */
    private int style;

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
}
