package com.brirenix.hanju.seriesRank.model;

/**
 * Holds the last ranking answer loaded, so the list that answer already carries is shown without
 * asking again.
 */
public class SeriesRankCache {

    private static final SeriesRankCache INSTANCE = new SeriesRankCache();

    /**
     * Null until setRank is called. It is held as Object, so a reader must cast to whatever type
     * was stored.
     */
    private Object mRank;

    public static SeriesRankCache getInstance() {
        return INSTANCE;
    }

    public Object getRank() {
        return mRank;
    }

    public void setRank(Object rank) {
        mRank = rank;
    }
}
