/*
 * Feeds a RecyclerView with text messages pushed from MessageHub, newest first. The adapter
 * registers itself with the hub when constructed. It moves each incoming message onto its
 * handler's thread before touching the list, and builds each row in code as white text in a
 * RelativeLayout. Rows find their text by a view id generated once for the class.
 */
package com.brirenix.hanju.media.view;

import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.media.ViewIds;
import com.brirenix.hanju.util.res.DimenUtils;
import com.bsy.hz.R;

import java.util.ArrayList;
import java.util.List;

public class VideoMessageAdapter extends RecyclerView.Adapter<VideoMessageAdapter.MessageViewHolder> implements MessageHub.MessageListener {

    /**
     * One id shared by all rows: onCreateViewHolder assigns it and the holder looks it up, so both
     * must use this field.
     */
    private static final int MESSAGE_VIEW_ID = ViewIds.newId();

    class MessageViewHolder extends RecyclerView.ViewHolder {
        public TextView messageText;

        MessageViewHolder(@NonNull View itemView) {
            super(itemView);
            messageText = (TextView) itemView.findViewById(MESSAGE_VIEW_ID);
        }
    }

    private Handler mHandler = new Handler();
    private List<String> mMessageList = new ArrayList<>();

    public VideoMessageAdapter() {
        // Registering here means the hub's listener is set as soon as an adapter exists.
        MessageHub.getInstance().setMessageListener(this);
    }

    @Override
    public int getItemCount() {
        return mMessageList.size();
    }

    @Override
    public void onMessageReceived(String message) {
        // Posting keeps list changes and the insert notice on the handler's thread, which is the
        // thread that created the adapter, whatever thread the hub calls from.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Inserting at index 0 puts the newest message at the top, and
                // notifyItemInserted(0) shifts the others down by one.
                mMessageList.add(0, message);
                notifyItemInserted(0);
            }
        });
    }

    @Override
    public void onBindViewHolder(@NonNull MessageViewHolder messageViewHolder, int position) {
        String message = mMessageList.get(position);
        messageViewHolder.messageText.setText(message);
    }

    @NonNull
    @Override
    public MessageViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        RelativeLayout layout = new RelativeLayout(viewGroup.getContext());
        TextView textView = new TextView(viewGroup.getContext());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = (int) DimenUtils.getDimension(R.dimen.px12_750);
        layoutParams.leftMargin = (int) DimenUtils.getDimension(R.dimen.px30_750);
        textView.setTextColor(0xffffffff);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        textView.setId(MESSAGE_VIEW_ID);
        layout.addView(textView, layoutParams);
        return new MessageViewHolder(layout);
    }

}
