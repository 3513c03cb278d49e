package com.brirenix.hanju.media.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.brirenix.hanju.model.db.bean.HotVideoItem;
import com.bsy.hz.R;

/**
 * The hint near the end of a short video that has several paragraphs, telling how many there
 * are; the player view opens the list when it is tapped.
 */
public class ParagraphToastView extends AppCompatTextView {

    public ParagraphToastView(Context context) {
        this(context, null);
    }

    public ParagraphToastView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setTextColor(0xFFFFFFFF);
        // The 0x99 alpha puts a translucent black behind the white text.
        setBackgroundColor(0x99000000);
    }

    public void setVideoItem(HotVideoItem item) {
        // The paragraph count from getPc() fills the string's format argument. Both item and its
        // paragraph must be non-null.
        setText(getResources().getString(R.string.video_paragraph_toast, item.getParagraph().getPc()));
    }
}
