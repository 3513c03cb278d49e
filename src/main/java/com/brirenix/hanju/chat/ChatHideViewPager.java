/*
 * Fills the slide content of a SlideHideViewPager with the chat and hands its views out as a
 * ChatPresenter. initSlideContent, the superclass hook it overrides, inflates the chat layout into
 * the container it is given and keeps the message list and send button. The two getters return
 * those views, so they give null until initSlideContent has run.
 */
package com.brirenix.hanju.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.chat.common.ChatPresenter;
import com.brirenix.hanju.chat.common.SlideHideViewPager;
import com.bsy.hz.R;

/**
 * The live room's chat over the video: the messages and the "say something" button on the first
 * page; swiping to the second page hides them.
 */
public class ChatHideViewPager extends SlideHideViewPager implements ChatPresenter {

    private RecyclerView mMessageView;
    private View mSendView;

    public ChatHideViewPager(Context context) {
        super(context);
    }

    public ChatHideViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initSlideContent(RelativeLayout containerLayout) {
        // Passing true attaches the layout to containerLayout, so inflate returns the container
        // itself and both lookups search inside it.
        View content = LayoutInflater.from(getContext()).inflate(R.layout.chat_hide_view_pager_content, containerLayout, true);
        mMessageView = content.findViewById(R.id.chat_message_rv);
        mSendView = content.findViewById(R.id.chat_send_tv);
    }

    @Override
    public RecyclerView getChatMessageView() {
        return mMessageView;
    }

    @Override
    public View getChatSendView() {
        return mSendView;
    }
}
