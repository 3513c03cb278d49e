/*
 * Holds what a topic points at as a type code plus one field per kind of target; readers choose
 * the field to use from refType.
 */
package com.brirenix.hanju.model2.data.parse;

import java.io.Serializable;

/**
 * What a topic refers to: refType 1 series, 2 star, 4 square (gathering), 5 board, else topic.
 */
public class SvrTopicReference implements Serializable {

    /**
     * An int, so an unset value reads 0, which lands in the final topic case of the mapping above.
     */
    private int refType;
    /**
     * No code ties these five fields to refType: setting one leaves the others as they are, so the
     * one matching refType is the one to read.
     */
    private SeriesReference series;
    private GatheringReference gathering;
    private BoardReference board;
    private StarReference star;
    private TopicReference topic;

    public int getRefType() {
        return refType;
    }

    public void setRefType(int refType) {
        this.refType = refType;
    }

    public SeriesReference getSeries() {
        return series;
    }

    public void setSeries(SeriesReference series) {
        this.series = series;
    }

    public GatheringReference getGathering() {
        return gathering;
    }

    public void setGathering(GatheringReference gathering) {
        this.gathering = gathering;
    }

    public BoardReference getBoard() {
        return board;
    }

    public void setBoard(BoardReference board) {
        this.board = board;
    }

    public StarReference getStar() {
        return star;
    }

    public void setStar(StarReference star) {
        this.star = star;
    }

    public TopicReference getTopic() {
        return topic;
    }

    public void setTopic(TopicReference topic) {
        this.topic = topic;
    }
}
