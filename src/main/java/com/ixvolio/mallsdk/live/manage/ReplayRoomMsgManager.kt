package com.ixvolio.mallsdk.live.manage

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixvolio.mallsdk.live.ReplayViewModel

/**
 * The replay's message list: the session's chat as the video reaches it.
 */
class ReplayRoomMsgManager(recyclerView: RecyclerView, recordButton: TextView, viewModel: ReplayViewModel) :
    RoomMsgManager(recyclerView, recordButton, viewModel.roomMsgWorker, null)
