/*
 * Hint bar offering the V享 speed-up that remembers being closed. onClosed writes a flag to the
 * "video_hints" preferences, then hides the bar; canShow reads that flag, so callers check canShow
 * before show. Only the close button sets the flag; a direct hide() leaves the hint offerable.
 */
package com.brirenix.hanju.media.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.bsy.hz.R;

/**
 * The hint over the full-screen player that offers the V享 speed-up; once closed by the user it
 * is not offered again.
 */
public class OpenVnjoyHintView extends HintView {

    public interface Listener extends VisibilityListener {
        @Override
        void onVisibilityChanged(boolean show);
    }

    private static final String KEY_CLOSED = "open_vnjoy_hint_closed";

    public OpenVnjoyHintView(Context context) {
        this(context, null);
    }

    public OpenVnjoyHintView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        text.setText(R.string.open_vnjoy_hint);
    }

    private SharedPreferences prefs() {
        return getContext().getSharedPreferences("video_hints", Context.MODE_PRIVATE);
    }

    public boolean canShow() {
        return !prefs().getBoolean(KEY_CLOSED, false);
    }

    @Override
    void onClosed() {
        // apply updates the in-memory preferences at once and writes to disk later, so canShow
        // sees the flag straight away.
        prefs().edit().putBoolean(KEY_CLOSED, true).apply();
        super.onClosed();
    }

    public void setListener(Listener listener) {
        visibilityListener = listener;
    }
}
