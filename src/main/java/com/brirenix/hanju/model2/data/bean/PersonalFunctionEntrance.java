/*
 * Room entity for one entry of the personal page: each field maps to a column of the
 * personalfunctionentrance table, and Room reads and writes the private fields through these
 * getters and setters, so each stored field needs both.
 */
package com.brirenix.hanju.model2.data.bean;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * Room row of an entry on the personal page (type, name, icon, hot/label marks, url, data).
 */
@Entity(tableName = "personalfunctionentrance")
public class PersonalFunctionEntrance {

    /**
     * With autoGenerate, an id of 0 on insert lets Room assign a new key; a nonzero id is inserted
     * as given and can clash with an existing row.
     */
    @PrimaryKey(autoGenerate = true)
    private int id;
    /**
     * type, hot, label and display are plain strings stored as given; nothing here checks their
     * values.
     */
    private String type;
    private String name;
    private String icon;
    private String hot;
    private String label;
    private String display;
    private String url;
    private String data;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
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

    public String getHot() {
        return hot;
    }

    public void setHot(String hot) {
        this.hot = hot;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getDisplay() {
        return display;
    }

    public void setDisplay(String display) {
        this.display = display;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
