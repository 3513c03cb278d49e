package com.brirenix.hanju.ui.widgets;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bsy.hz.R;

/**
 * The upload of a post's pictures: a bar and "done/total". setProgress shows the dialog if it is
 * not on screen; it stays until dismissed, back and touches outside do not close it.
 */
public class UploadHorizontalProgressDialog extends Dialog {

    private ProgressBar mProgressBar;
    private TextView mProgressText;
    private int mDone;
    private int mTotal;

    public UploadHorizontalProgressDialog(Context context) {
        super(context);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.upload_horizontal_progress_dialog);
        mProgressBar = findViewById(R.id.upload_progress_bar);
        mProgressText = findViewById(R.id.upload_progress_tv);
        updateViews();
    }

    public void setProgress(int done, int total) {
        mDone = done;
        mTotal = total;
        // The first progress report opens the dialog, so callers need not call show() themselves.
        if (!isShowing()) {
            show();
        }
        updateViews();
    }

    private void updateViews() {
        // Until onCreate has found the views there is nothing to update. The values wait in mDone
        // and mTotal, and onCreate applies them.
        if (mProgressBar == null) {
            return;
        }
        // A max of at least 1 keeps the bar valid for a total of 0. The text still reads "0/0".
        mProgressBar.setMax(Math.max(mTotal, 1));
        mProgressBar.setProgress(mDone);
        mProgressText.setText(mDone + "/" + mTotal);
    }
}
