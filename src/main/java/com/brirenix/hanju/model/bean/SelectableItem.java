package com.brirenix.hanju.model.bean;

/**
 * An item of a list whose entries can be selected (edit mode, tab strips).
 */
public class SelectableItem {

    /**
     * A new item starts unselected, and toggleSelected flips it.
     */
    private boolean selected;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void toggleSelected() {
        selected = !selected;
    }
}
