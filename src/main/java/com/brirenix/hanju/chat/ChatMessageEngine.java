/*
 * ChatEngineFactory builds it; start sends one poll, and each finished poll posts the next one
 * through the main-thread handler. pause cancels both the posted callback and the request in
 * flight. mRunning decides whether a poll is rescheduled, and mEid with mLastDid decide what the
 * next poll asks for. A channel switch resets both, and any reply that comes back for the old
 * channel is dropped. Sends run apart from polling and report every outcome, failures included,
 * through onSendResult.
 */
package com.brirenix.hanju.chat;

import android.os.Handler;
import android.os.Looper;

import com.brirenix.hanju.chat.bean.SvrLiveMessage;
import com.brirenix.hanju.chat.bean.SvrMessageList;
import com.brirenix.hanju.network.ServiceFactory;
import com.brirenix.hanju.network.api.ChatApi;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * A live room's chat (room aid, channel eid): polls the server for the messages after the last
 * one seen, at the interval the server asks for, and sends the user's messages. Everything is
 * told to the listener on the main thread. Polling stops while paused.
 */
public class ChatMessageEngine {

    private static final int DEFAULT_INTERVAL_SECONDS = 3;

    public interface MessageListener {
        void onMessageReady(SvrLiveMessage message);

        void onOnlineCountUpdated(int count);

        void onSendResult(String text, int color, boolean isSucc, String msg);
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * One shared Runnable, so removeCallbacks in stopPolling can find and cancel the posted poll.
     */
    private final Runnable mPollRunnable = this::poll;
    private final int mAid;
    private int mEid;
    private final MessageListener mListener;
    /**
     * Highest did passed to the listener; each poll sends it, and switchChannel resets it to 0.
     */
    private long mLastDid;
    private boolean mRunning;
    private Disposable mPolling;

    ChatMessageEngine(int aid, int eid, MessageListener listener) {
        mAid = aid;
        mEid = eid;
        mListener = listener;
    }

    public void start() {
        mRunning = true;
        poll();
    }

    public void pause() {
        mRunning = false;
        stopPolling();
    }

    /**
     * Restarts only when paused, so calling it while running does not start a second chain of
     * polls.
     */
    public void resume() {
        if (!mRunning) {
            start();
        }
    }

    /**
     * Moves to another channel of the room; its messages start from the newest.
     */
    public void switchChannel(int eid) {
        mEid = eid;
        mLastDid = 0;
        stopPolling();
        if (mRunning) {
            poll();
        }
    }

    public void sendMessage(String content, int color) {
        ServiceFactory.create(ChatApi.class).sendMessage(mAid, mEid, content, color)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> mListener.onSendResult(content, color, result.getRescode() == 0,
                        result.getMessage()),
                        throwable -> mListener.onSendResult(content, color, false, null));
    }

    private void poll() {
        // Captured here so that onPolled can tell whether the channel changed while the request
        // was out.
        final int eid = mEid;
        mPolling = ServiceFactory.create(ChatApi.class).getMessages(mAid, eid, mLastDid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> onPolled(eid, result), throwable -> scheduleNext(DEFAULT_INTERVAL_SECONDS));
    }

    private void onPolled(int eid, SvrMessageList result) {
        // A reply for a channel that has been switched away from is dropped without rescheduling;
        // switchChannel starts the new channel's chain itself when running.
        if (eid != mEid) {
            return;
        }
        if (result.getRescode() == 0) {
            if (result.getMsgs() != null) {
                for (SvrLiveMessage message : result.getMsgs()) {
                    // Only newer dids pass, so a message repeated across replies is shown once.
                    // For example, with mLastDid 40, dids 39, 41 and 42 deliver 41 and 42 and
                    // leave mLastDid at 42.
                    if (message.getDid() > mLastDid) {
                        mLastDid = message.getDid();
                        mListener.onMessageReady(message);
                    }
                }
            }
            mListener.onOnlineCountUpdated(result.getOnline());
        }
        // A non-zero rescode still reschedules. An interval of 0 or less from the server falls
        // back to 3 seconds.
        scheduleNext(result.getNextInterval() > 0 ? result.getNextInterval() : DEFAULT_INTERVAL_SECONDS);
    }

    private void scheduleNext(int seconds) {
        if (mRunning) {
            // The interval is in seconds, multiplied as a long. Nothing is posted once pause has
            // cleared mRunning.
            mHandler.postDelayed(mPollRunnable, seconds * 1000L);
        }
    }

    private void stopPolling() {
        mHandler.removeCallbacks(mPollRunnable);
        if (mPolling != null) {
            // Disposing drops the callbacks of the request in flight, so a late reply cannot
            // reschedule after pause or a channel switch.
            mPolling.dispose();
            mPolling = null;
        }
    }
}
