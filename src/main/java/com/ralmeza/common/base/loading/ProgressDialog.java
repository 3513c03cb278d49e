/*
 * A dialog with no title that shows a progress bar and a message from the common_progress_dialog
 * layout. setMessage and setIndeterminate may be called before the dialog exists: the values are
 * kept in fields and applied in onCreate once the views are found. The private constructor means
 * dialogs are made only through Builder.
 */
package com.ralmeza.common.base.loading;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bsy.hz.R;

/**
 * A small dialog with a spinner and a line of text, shown while something is under way.
 */
public class ProgressDialog extends Dialog {

    private ProgressBar mProgressBar;
    private TextView mMessageTV;
    private CharSequence mMessage;
    /**
     * A spinning bar with no known progress is shown unless setIndeterminate(false) is called.
     */
    private boolean mIndeterminate = true;

    private ProgressDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.common_progress_dialog);
        mProgressBar = findViewById(R.id.progress_dialog_bar);
        mMessageTV = findViewById(R.id.progress_dialog_message);
        // Values set before the dialog was created are applied now that the views exist.
        setMessage(mMessage);
        setIndeterminate(mIndeterminate);
    }

    public void setMessage(CharSequence message) {
        mMessage = message;
        // Before onCreate the views are null, so the message is only stored.
        if (mMessageTV != null) {
            mMessageTV.setText(message);
        }
    }

    public void setIndeterminate(boolean indeterminate) {
        mIndeterminate = indeterminate;
        if (mProgressBar != null) {
            mProgressBar.setIndeterminate(indeterminate);
        }
    }

    public static class Builder {

        private final Context mContext;

        public Builder(Context context) {
            mContext = context;
        }

        public ProgressDialog createProgressDialog() {
            return new ProgressDialog(mContext);
        }
    }
}
