package com.brirenix.hanju.chat.common;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Where a chat screen shows its messages and the button that opens the input.
 */
public interface ChatPresenter {

    /**
     * The list that shows the chat messages; the send view opens the input.
     */
    RecyclerView getChatMessageView();

    View getChatSendView();
}
