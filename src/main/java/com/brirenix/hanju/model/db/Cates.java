package com.brirenix.hanju.model.db;

import com.ralmeza.common.base.annotation.Database;
import org.litepal.crud.DataSupport;

/**
 * A category entry of the discovery page (and the series' discovery card); LitePal keeps the list.
 * hot 1 marks a hot entry, label is the corner-label image.
 */
@Database
public class Cates extends DataSupport {

    private String name;
    private String icon;
    private String image;
    /**
     * label holds the corner-label image, kept apart from icon and image.
     */
    private String label;
    /**
     * hot is an int flag, not a boolean: 1 marks a hot entry, and the default 0 leaves an entry
     * not hot.
     */
    private int hot;
    private String url;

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

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getHot() {
        return hot;
    }

    public void setHot(int hot) {
        this.hot = hot;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
