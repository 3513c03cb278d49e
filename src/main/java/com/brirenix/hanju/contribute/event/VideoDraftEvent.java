package com.brirenix.hanju.contribute.event;

import com.brirenix.hanju.contribute.model.db.VideoDraftEntity;

/**
 * Pairs a draft entity with an integer event type in public fields set once by the constructor.
 */
public class VideoDraftEvent {

    public VideoDraftEntity draftEntity;
    public int eventType;

    public VideoDraftEvent(VideoDraftEntity entity, int type) {
        draftEntity = entity;
        eventType = type;
    }
}
