package com.brirenix.tv.info;

import android.os.Bundle;

/**
 * What the player and its controllers know of the item being played: the series and episode,
 * the neighbours to go to, the source and quality level, and page-specific extras.
 */
public class VideoInfo {

    /** Series id. */
    public String sid;
    /**
     * Kept apart from sid; nothing here keeps the two in step.
     */
    public String seriesId;
    public String seriesName;
    /** Series cover, episode number played and the series' corner/detail memos, kept when the series is followed. */
    public String thumb;
    public int serialCount;
    public String description;
    /**
     * Starts as null, while sourceType starts as an empty string, so only sourceType can be read
     * without a null check.
     */
    public String source;
    /** Episode title shown in the top bar. */
    public String title;
    /** Position of the episode in the series' list. */
    public int position;
    public int currentIndex;
    /** Episode number of the current item. */
    public int seriesIndex;
    /** Index to play before and after this one; -1 when there is none. */
    public int prevIndex = -1;
    public int nextIndex = -1;
    /** Episode numbers by index. */
    public int[] serialNos;
    /** Number shown for each index while its source loads. */
    public int[] indexValues = new int[0];
    /** Name of the source being played ("tdc", a site name, ...). */
    public String sourceType = "";
    /** Sources the episode can be switched to. */
    public String[] sources;
    /** Quality level being played. */
    public int currentLevel;
    /** Text the state controller shows while the source loads. */
    public String progressText = "";
    /** Played from a downloaded copy. */
    public boolean isLocal;
    /** -1 when the episode has to be paid for. */
    public int payStatus;
    /**
     * Starts as an empty Bundle, so extras can be read without a null check unless a caller
     * assigns null.
     */
    public Bundle extras = new Bundle();
    /** Integer.MAX_VALUE when there is an item before this one to go back to. */
    public int lastVideoFlag;
    /** Episode titles by index. */
    public String[] episodeNameArray = new String[0];
    /** State of each index (1 = new); empty when the episodes can't be picked or downloaded. */
    public int[] states = new int[0];
    /** The episode is for VIP members. */
    public boolean isVip;
    /** Id of the video on the server (its danmaku, likes and reports go by it). */
    public String videoId;
}
