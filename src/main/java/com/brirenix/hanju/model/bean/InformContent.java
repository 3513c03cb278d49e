package com.brirenix.hanju.model.bean;

/**
 * A report / moderation reason of the pickers: its code (sent to the server), its text, and
 * whether it is the chosen one.
 */
public class InformContent {

    private int id;
    private String text;
    private boolean selected;

    /**
     * The id and text are fixed; only the selection changes as the user picks.
     */
    public InformContent(int id, String text, boolean selected) {
        this.id = id;
        this.text = text;
        this.selected = selected;
    }

    public int getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
