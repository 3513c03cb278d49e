/*
 * Plays a star's live room. loadVideo passes the room's single source page and src, with the room
 * id, to the WebPlayerSource set beforehand, and reports through VideoSourceLoader's wrapped
 * callback. The show times and title are read straight from the room: a null room gives null times
 * and an empty title. pause and resume forward to the source when one is set.
 */
package com.brirenix.hanju.media.implement.room;

import android.content.Context;

import com.brirenix.hanju.media.implement.bridge.VideoSourceLoader;
import com.brirenix.hanju.media.implement.live.LiveRepository;
import com.brirenix.hanju.model.net.bean.LiveRoom;
import com.brirenix.hanju.model.net.bean.LiveSrc;
import com.brirenix.hanju.tv_library.media.source.WebPlayerSource;
import com.brirenix.tv.bridge.VideoBridge;
import com.brirenix.tv.info.VideoInfo;

/**
 * The live picture of a star's live room: the room's source page, resolved by the web player
 * source into the stream's address.
 */
public class RoomRepository implements VideoBridge.DataSource {

    private final LiveRoom mRoom;
    private WebPlayerSource mSource;
    private VideoInfo mInfo;

    public RoomRepository(LiveRoom room, Context context) {
        mRoom = room;
    }

    public void setWebPlayerSource(WebPlayerSource source) {
        mSource = source;
    }

    /** The room's show times. */
    public LiveRepository.LiveInfo getLiveInfo() {
        // A new LiveInfo is built on every call from the room's start and end times.
        return mRoom != null ? new LiveRepository.LiveInfo(mRoom.getStartTime(), mRoom.getEndTime()) : null;
    }

    public String getRoomTitle() {
        return mRoom != null && mRoom.getTitle() != null ? mRoom.getTitle() : "";
    }

    @Override
    public VideoInfo getCurrentInfo() {
        return mInfo;
    }

    /** A room has one item: the index is not used. */
    @Override
    public void loadVideo(int index, int level, VideoBridge.SourceCallback callback) {
        LiveSrc source = mRoom != null ? mRoom.getSource() : null;
        // A missing web source, room or room source reports -1 "no source" and leaves mInfo
        // unchanged.
        if (mSource == null || source == null) {
            callback.onSourceError(-1, "no source");
            return;
        }
        VideoInfo info = new VideoInfo();
        info.videoId = String.valueOf(mRoom.getRid());
        info.title = getRoomTitle();
        // No sid is set here; the room id alone identifies the item.
        mInfo = info;
        mSource.load(source.getPage(), String.valueOf(mRoom.getRid()), null, level, source.getSrc(), null,
                null, null, VideoSourceLoader.sourceCallback(info, level, false, callback));
    }

    public void pause() {
        if (mSource != null) {
            mSource.pause();
        }
    }

    public void resume() {
        if (mSource != null) {
            mSource.resume();
        }
    }
}
