/*
 * Provides the shared behaviour of chat screens, while subclasses supply the presenter, holding
 * the message list and send button, and the input view. A subclass must call initChat(aid, eid)
 * first, since it creates the handler, layout manager, adapter and message engine that the other
 * methods use. The engine reports incoming messages and online counts through MessageListener, and
 * these are moved to the UI thread before they touch the adapter. Text goes out through
 * onSendContent, and on success onSendResult adds the user's own copy to the list. Touching the
 * list pauses auto-scrolling until 10 seconds after the finger lifts, and the engine is paused and
 * resumed along with the activity.
 */
package com.brirenix.hanju.media.activity.common;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.brirenix.hanju.app.BaseHJFragmentActivity;
import com.brirenix.hanju.app.UserSession;
import com.brirenix.hanju.chat.ChatEngineFactory;
import com.brirenix.hanju.chat.ChatInputView;
import com.brirenix.hanju.chat.ChatMessageAdapter;
import com.brirenix.hanju.chat.ChatMessageEngine;
import com.brirenix.hanju.chat.bean.SvrLiveMessage;
import com.brirenix.hanju.chat.common.ChatPresenter;
import com.brirenix.hanju.common.ToastUtils2;
import com.brirenix.hanju.login.LoginScopeCoroutines;
import com.brirenix.hanju.util.res.DimenUtils;
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter;
import com.ralmeza.common.share.ShareHelper;
import com.bsy.hz.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 聊天界面.
 */
public abstract class ChatActivity extends BaseHJFragmentActivity implements ChatMessageEngine.MessageListener, ChatInputView.InputMethodListener {

    /**
     * 10000 ms means the list jumps back to the newest message 10 seconds after the user lets go
     * of it.
     */
    private static final int AUTO_SLIDE_INTERVAL_MILLIS = 10000;

    private Handler mHandler;
    /**
     * Scheduled only by the touch listener, and always removed before being posted, so at most one
     * pending jump is queued.
     */
    private Runnable mSlideToEndRunnable = new Runnable() {
        @Override
        public void run() {
            slideToEnd();
        }
    };

    private ChatMessageAdapter mAdapter;
    private LinearLayoutManager mLayoutManager;

    private ChatMessageEngine mMessageEngine;
    private DialogFragmentCenter mDialogFragmentCenter;
    private LoginScopeCoroutines mLoginCoroutines;

    protected abstract ChatPresenter getChatPresenter();

    protected abstract ChatInputView getChatInputView();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ShareHelper.onActivityResult(this, requestCode, resultCode, data);
    }

    /**
     * While the keyboard is open, back only returns to message mode and reports true, so
     * onBackPressed does not close the activity.
     */
    protected boolean handleBackPressed() {
        if (getChatInputView().isKeyboardShown()) {
            switchToInputMode(false);
            return true;
        }
        return false;
    }

    /**
     * Must run once before messages arrive: onSendContent and switchChat use mMessageEngine
     * without a null check.
     */
    protected void initChat(int aid, int eid) {
        mHandler = new Handler();
        getChatInputView().setInputMethodListener(this);

        RecyclerView chatMessageView = getChatPresenter().getChatMessageView();

        mLayoutManager = new LinearLayoutManager(this);
        chatMessageView.setLayoutManager(mLayoutManager);
        SimpleItemAnimator itemAnimator = new DefaultItemAnimator();
        // Turning off change animations means items updated in place are redrawn without a
        // cross-fade.
        itemAnimator.setSupportsChangeAnimations(false);
        chatMessageView.setItemAnimator(itemAnimator);
        chatMessageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A down touch cancels the pending jump so the list holds still while being read,
                // and an up touch restarts the 10 s wait; other actions leave the schedule as it
                // is.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mHandler.removeCallbacks(mSlideToEndRunnable);
                        break;
                    case MotionEvent.ACTION_UP:
                        mHandler.removeCallbacks(mSlideToEndRunnable);
                        mHandler.postDelayed(mSlideToEndRunnable, AUTO_SLIDE_INTERVAL_MILLIS);
                        break;
                }
                // Returning false leaves the event to the RecyclerView, so its normal scrolling
                // still works.
                return false;
            }
        });

        mAdapter = new ChatMessageAdapter();
        chatMessageView.setAdapter(mAdapter);

        getChatPresenter().getChatSendView().setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                switchToInputMode(true);
                getChatInputView().showKeyboard();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // The engine reports back to this activity as its listener and starts delivering after
        // start().
        mMessageEngine = ChatEngineFactory.create(aid, eid, this);
        mMessageEngine.start();

        mDialogFragmentCenter = new DialogFragmentCenter(this);
        mLoginCoroutines = new LoginScopeCoroutines(this);
    }

    @Override
    public void onBackPressed() {
        if (handleBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onChange(int keyboardHeight, boolean visible) {
        // 隐藏keyboard，默认切换至消息模式
        if (!visible) {
            // Closing the keyboard by any means returns the screen to message mode.
            switchToInputMode(false);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // 横竖屏切换时，滚动到底部
        slideToEnd();
    }

    @Override
    public void onHandleLogin() {
        Bundle params = new Bundle();
        params.putString("text", "登录后才能发言");
        params.putString("from", "直播");
        // Opens the login flow with a prompt telling the user to log in before posting, tagged as
        // coming from live.
        mLoginCoroutines.loginWithAli2(this, params, mDialogFragmentCenter, true, null);
    }

    @Override
    public void onMessageReady(final SvrLiveMessage message) {
        // Return on main
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                addMessage(message);
            }
        });
    }

    @Override
    public void onOnlineCountUpdated(final int count) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateOnlineCount(count);
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mMessageEngine != null) {
            mMessageEngine.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mMessageEngine != null) {
            mMessageEngine.resume();
        }
    }

    @Override
    public void onSendContent(String content, int color) {
        // The outcome arrives later through onSendResult.
        mMessageEngine.sendMessage(content, color);
    }

    @Override
    public void onSendResult(String text, int color, boolean isSucc, String msg) {
        // Success adds a local message with the user's nickname and forces a scroll; failure shows
        // the returned text, or a generic retry string when it is empty.
        if (isSucc) {
            SvrLiveMessage message = new SvrLiveMessage();
            message.setUn(UserSession.getNickName());
            message.setVal(text);
            message.setC(color);
            addMessage(message, true);
        } else {
            ToastUtils2.show(TextUtils.isEmpty(msg) ? DimenUtils.getString(R.string.try_again) : msg);
        }
    }


    private void addMessage(SvrLiveMessage message) {
        addMessage(message, false);
    }

    private void addMessage(SvrLiveMessage message, boolean forceScrollToBottom) {
        // 自动滚至底部
        mAdapter.addMessage(message);
        // Auto-scrolls only when the user was already near the bottom. For example, with 10 items
        // before adding, the count becomes 11 and the threshold 9, so if the former last item
        // (position 9) is visible it scrolls to 10, but if the user has scrolled up to position 5
        // the list stays put. Own messages always scroll.
        if (mLayoutManager.findLastVisibleItemPosition() >= mAdapter.getItemCount() - 2
                || forceScrollToBottom) {
            slideToEnd();
        }
    }

    /**
     * A hook that does nothing here; subclasses change layout between text input and message
     * viewing.
     */
    protected void switchToInputMode(boolean isTextMode) {
        //do nothing
    }

    protected void setMessageStyle(int newStyle) {
        if (mAdapter != null) {
            mAdapter.setStyle(newStyle);
        }
    }

    protected void slideToEnd() {
        // Skipped before initChat has run, and after a configuration change it keeps the newest
        // message in view.
        if (mLayoutManager != null && mAdapter != null) {
            mLayoutManager.scrollToPosition(mAdapter.getItemCount() - 1);
        }
    }

    public void switchChat(int eid) {
        if (mAdapter != null) {
            // Old messages are cleared before the engine moves to the new channel eid, so channels
            // never mix in the list.
            mAdapter.clearAllMessage();
        }
        mMessageEngine.switchChannel(eid);
    }

    /**
     * A hook that does nothing here; subclasses show the count, which is always delivered on the
     * UI thread.
     */
    protected void updateOnlineCount(int onlineCount) {
        //do nothing
    }
}
