package com.brirenix.hanju.media.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.bsy.hz.R;

/**
 * The toast over the player that tells how the V享 speed-up is going: running, then its result.
 */
public class VideoVnjoyToastView extends AppCompatTextView {

    public VideoVnjoyToastView(Context context) {
        this(context, null);
    }

    public VideoVnjoyToastView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setTextColor(0xFFFFFFFF);
        setBackgroundColor(0x99000000);
    }

    /** The speed-up has started. */
    public void show() {
        setText(R.string.vnjoy_toast_running);
    }

    /** The result, which the player hides after a while. */
    public void showResult(boolean success, String errorInfo) {
        // errorInfo fills the failure string's format argument and is unused on success.
        setText(success ? getResources().getString(R.string.vnjoy_toast_success)
                : getResources().getString(R.string.vnjoy_toast_failed, errorInfo));
    }

    /** The result, left up until the player hides the toast. */
    public void showPersistentResult(boolean success, String errorInfo) {
        // Sets the same text as showResult. How long it stays up depends on the player alone.
        showResult(success, errorInfo);
    }
}
