package com.brirenix.hanju.model2.data.bean;

/**
 * A request from a part of the series page to the page: action (1 open a recommended series,
 * 2 the same from full screen, 3/4 an episode of another season, 5 play an item, 6 move the play
 * position only, 7 the detail panel, 8 the collect state changed), the play mode of the item
 * (1 episode, 2 side episode, 3 forecast, 4 qxk, 5 tidbit), its position and its data.
 */
public class SeriesOperation implements Cloneable {

    private int action;
    private int playMode;
    private int position;
    /**
     * Its type depends on action and play mode, so readers must cast to match them.
     */
    private Object data;

    /**
     * Leaves action, play mode and position at 0, which matches none of the listed codes, and data
     * null until set.
     */
    public SeriesOperation() {
    }

    public SeriesOperation(int action, int playMode, int position, Object data) {
        this.action = action;
        this.playMode = playMode;
        this.position = position;
        this.data = data;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public int getPlayMode() {
        return playMode;
    }

    public void setPlayMode(int playMode) {
        this.playMode = playMode;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    /**
     * Shallow copy: data is shared with the original. The AssertionError cannot be reached because
     * the class implements Cloneable.
     */
    @Override
    public SeriesOperation clone() {
        try {
            return (SeriesOperation) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
