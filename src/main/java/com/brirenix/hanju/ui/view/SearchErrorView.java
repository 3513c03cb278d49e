/*
 * Shows a centred retry notice over the search area and uses its own visibility as the error flag,
 * so isError and setError cannot drift apart; it starts hidden.
 */
package com.brirenix.hanju.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bsy.hz.R;

/** A failed search: a notice to tap for another try, visible exactly while in error. */
public class SearchErrorView extends FrameLayout {

    public interface RetryCallback {
        void retrySearch();
    }

    private RetryCallback mRetryCallback;

    public SearchErrorView(Context context) {
        this(context, null);
    }

    public SearchErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TextView notice = new TextView(context);
        notice.setText(R.string.search_error_retry);
        notice.setGravity(Gravity.CENTER);
        addView(notice, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // The whole layout takes the tap, not just the text, and the tap does nothing until a
        // callback is set.
        setOnClickListener(v -> {
            if (mRetryCallback != null) {
                mRetryCallback.retrySearch();
            }
        });
        setVisibility(GONE);
    }

    public void setRetryCallback(RetryCallback retryCallback) {
        mRetryCallback = retryCallback;
    }

    public boolean isError() {
        // Both GONE and INVISIBLE count as not in error.
        return getVisibility() == VISIBLE;
    }

    public void setError(boolean error) {
        setVisibility(error ? VISIBLE : GONE);
    }
}
