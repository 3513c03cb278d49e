package com.brirenix.hanju.contribute.model.bean;

/**
 * One entry of a menu popup: the action type it reports, its icon and its title.
 */
public class DraftMenuItem {

    /**
     * type is the value handed back to the menu callback when this entry is chosen; iconRes is a
     * resource id.
     */
    private final int type;
    private final int iconRes;
    private final String title;

    public DraftMenuItem(int type, int iconRes, String title) {
        this.type = type;
        this.iconRes = iconRes;
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getTitle() {
        return title;
    }
}
