/*
 * Shows chat messages in a RecyclerView, one row each, as the user name, a full-width colon, then
 * the message text, colored with spans according to one of two styles. addMessage appends a
 * message and signals only the new last row. clearAllMessage drops every message at once. setStyle
 * rebinds all rows so the new colors and sizes apply. Each bind builds a fresh SpannableString
 * from the message's un and val fields, so nothing from an earlier bind is reused except the
 * TextView's own settings.
 */
package com.brirenix.hanju.chat;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.chat.bean.SvrLiveMessage;
import com.brirenix.hanju.common.ColorUtils2;
import com.bsy.hz.R;

import java.util.ArrayList;
import java.util.List;

public class ChatMessageAdapter extends RecyclerView.Adapter<ChatMessageAdapter.MessageViewHolder> {
    /**
     * Style values accepted by setStyle. With any other value, onBindViewHolder sets the plain
     * text with no spans and no size or appearance change.
     */
    public static final int COLOR_MESSAGE = 1;
    public static final int BLACK_MESSAGE = 2;

    List<SvrLiveMessage> mMessages = new ArrayList<>();
    private int mStyle = COLOR_MESSAGE;

    public void addMessage(SvrLiveMessage message) {
        mMessages.add(message);
        // The appended item is always the last one, so its index is size minus one; after a third
        // message, row 2 is inserted.
        notifyItemInserted(mMessages.size() - 1);
    }

    public void clearAllMessage() {
        mMessages.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mMessages.size();
    }

    public void setStyle(int style) {
        mStyle = style;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(MessageViewHolder holder, int position) {
        SvrLiveMessage svrLiveMessage = mMessages.get(position);
        String message = svrLiveMessage.getUn() + "：" + svrLiveMessage.getVal();
        ForegroundColorSpan userSpan;
        ForegroundColorSpan contentSpan ;

        SpannableString spannableString = new SpannableString(message);
        // Span offsets come from these lengths. The name fills 0 to nameLength-1 and the colon
        // sits at nameLength, so the user span ends at nameLength+1 and covers the colon too. For
        // example, name "ab" and val "xyz" give "ab：xyz", with the user span at 0–3 and the
        // content span at 3–6.
        int nameLength = svrLiveMessage.getUn().length();
        int valLength = svrLiveMessage.getVal().length();
        if (mStyle == COLOR_MESSAGE) {
            userSpan = new ForegroundColorSpan(0xfff39800);
            spannableString.setSpan(userSpan, 0, nameLength + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The server color c is ORed with full alpha so that a plain RGB value still draws
            // visibly; 0x00ff00 becomes 0xff00ff00.
            contentSpan = new ForegroundColorSpan(svrLiveMessage.getC() | 0xff000000);
            spannableString.setSpan(contentSpan, nameLength + 1, nameLength + valLength + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.messageText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            holder.messageText.setTextAppearance(holder.itemView.getContext(), R.style.video_star_live_text);
        } else if (mStyle == BLACK_MESSAGE) {
            userSpan = new ForegroundColorSpan(0xffff87b4);
            spannableString.setSpan(userSpan, 0, nameLength + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            contentSpan = new ForegroundColorSpan(ColorUtils2.getColor(R.color.title2_color_333333_dark_cccccc));
            spannableString.setSpan(contentSpan, nameLength + 1, nameLength + valLength + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.messageText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            // Clears any shadow layer left on the reused TextView, since holders are recycled
            // across binds and styles.
            holder.messageText.setShadowLayer(0, 0, 0, 0);
        }

        holder.messageText.setText(spannableString);
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = View.inflate(parent.getContext(), R.layout.chat_message_view_holder_layout, null);
        MessageViewHolder holder = new MessageViewHolder(root);
        return holder;
    }

    /**
     * Caches the single TextView each row binds into, looked up once when the holder is created.
     */
    class MessageViewHolder extends RecyclerView.ViewHolder {

        TextView messageText;

        MessageViewHolder(View itemView) {
            super(itemView);
            messageText = itemView.findViewById(R.id.chat_message_view_holder_tv);
        }
    }
}
