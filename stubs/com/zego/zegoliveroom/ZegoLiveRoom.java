package com.zego.zegoliveroom;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.zego.zegoliveroom.callback.IZegoLivePlayerCallback;
import com.zego.zegoliveroom.callback.IZegoLoginCompletionCallback;
import com.zego.zegoliveroom.callback.IZegoRoomCallback;
import com.zego.zegoliveroom.callback.im.IZegoBigRoomMessageCallback;
import com.zego.zegoliveroom.callback.im.IZegoIMCallback;
import com.zego.zegoliveroom.entity.ZegoBigRoomMessage;
import com.zego.zegoliveroom.entity.ZegoStreamInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Zego LiveRoom SDK's ZegoLiveRoom, which no package registry serves. There is no
 * live server behind it: rooms live in this process. Logging in always succeeds and finds no
 * stream; a stream asked to play reports that it can't be played. Big-room messages sent through
 * an instance reach the IM callbacks of the other instances logged in to the same room, the way the
 * server passes a message to everyone in the room but its sender. All callbacks come on the main
 * looper.
 */
public class ZegoLiveRoom {

    /** onPlayStateUpdate's error code for a stream that isn't published in the room. */
    private static final int STREAM_NOT_FOUND = 1;
    /** onSendBigRoomMessage's error code for a message sent outside a room. */
    private static final int NOT_LOGGED_IN = 2;

    private static final Map<String, List<ZegoLiveRoom>> ROOMS = new HashMap<>();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static long playQualityMonitorCycle = 3000;
    private static boolean hardwareDecoder;
    private static int lastMessageId;
    private static String userID;
    private static String userName;

    private IZegoLivePlayerCallback playerCallback;
    private IZegoRoomCallback roomCallback;
    private IZegoIMCallback imCallback;
    private String roomID;

    /** The user this app logs in as; big-room messages it sends carry it as their sender. */
    public static boolean setUser(String id, String name) {
        userID = id;
        userName = name;
        return true;
    }

    /** The interval of onPlayQualityUpdate reports, in milliseconds. */
    public static void setPlayQualityMonitorCycle(long cycleMs) {
        // Stored only; this stub never calls onPlayQualityUpdate, while the Zego SDK reports play
        // quality at this interval.
        playQualityMonitorCycle = cycleMs;
    }

    public static void requireHardwareDecoder(boolean require) {
        // Stored only; nothing decodes here, unlike the Zego SDK, where this switches playback to
        // hardware decoding.
        hardwareDecoder = require;
    }

    public void setZegoLivePlayerCallback(IZegoLivePlayerCallback callback) {
        playerCallback = callback;
    }

    public void setZegoRoomCallback(IZegoRoomCallback callback) {
        // Kept but never called here; the Zego SDK reports kick-outs, disconnects and stream
        // updates through it.
        roomCallback = callback;
    }

    public void setZegoIMCallback(IZegoIMCallback callback) {
        imCallback = callback;
    }

    /** role: 1 anchor, 2 audience. */
    public void loginRoom(String roomID, String roomName, int role, final IZegoLoginCompletionCallback callback) {
        logoutRoom();
        this.roomID = roomID;
        synchronized (ROOMS) {
            List<ZegoLiveRoom> members = ROOMS.get(roomID);
            if (members == null) {
                members = new ArrayList<>();
                ROOMS.put(roomID, members);
            }
            members.add(this);
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onLoginCompletion(0, new ZegoStreamInfo[0]);
                }
            }
        });
    }

    public void logoutRoom() {
        if (roomID == null) {
            return;
        }
        synchronized (ROOMS) {
            List<ZegoLiveRoom> members = ROOMS.get(roomID);
            if (members != null) {
                members.remove(this);
                if (members.isEmpty()) {
                    ROOMS.remove(roomID);
                }
            }
        }
        roomID = null;
    }

    /** No stream is published in a room here, so none can be played. */
    public void startPlayingStream(final String streamID, View view) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (playerCallback != null) {
                    playerCallback.onPlayStateUpdate(STREAM_NOT_FOUND, streamID);
                }
            }
        });
    }

    /** Nothing plays, so there is nothing to stop. */
    public void stopPlayingStream(String streamID) {
    }

    /** Nothing plays, so there is no view to change. */
    public void updatePlayView(String streamID, View view) {
    }

    /** Nothing plays, so there is no view to change. */
    public void setViewMode(int viewMode, String streamID) {
    }

    /** Nothing plays, so there is no video to turn on or off. */
    public void activateVideoPlayStream(String streamID, boolean active) {
    }

    /** Nothing plays, so there is no audio to turn on or off. */
    public void activateAudioPlayStream(String streamID, boolean active) {
    }

    public void sendBigRoomMessage(int type, int category, String content, final IZegoBigRoomMessageCallback callback) {
        final String room = roomID;
        final ZegoBigRoomMessage message = new ZegoBigRoomMessage();
        message.messageType = type;
        message.messageCategory = category;
        message.content = content;
        message.fromUserID = userID;
        message.fromUserName = userName;
        final List<ZegoLiveRoom> receivers = new ArrayList<>();
        synchronized (ROOMS) {
            message.messageID = String.valueOf(++lastMessageId);
            if (room != null) {
                receivers.addAll(ROOMS.get(room));
                receivers.remove(this);
            }
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSendBigRoomMessage(room != null ? 0 : NOT_LOGGED_IN, room, message.messageID);
                }
                for (ZegoLiveRoom receiver : receivers) {
                    if (receiver.imCallback != null && room.equals(receiver.roomID)) {
                        receiver.imCallback.onRecvBigRoomMessage(room, new ZegoBigRoomMessage[]{message});
                    }
                }
            }
        });
    }
}
