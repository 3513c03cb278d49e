package com.brirenix.hanju.ui.widgets;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;

import com.bsy.hz.R;

/** A spinner while a post is sent; the user waits for the answer, neither back nor a touch outside closes it. */
public class UploadCircleProgressDialog extends Dialog {

    public UploadCircleProgressDialog(Context context) {
        super(context);
        // Not cancelable, so the dialog goes only when the caller dismisses it after the answer
        // arrives.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before setContentView, because a window feature cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.upload_circle_progress_dialog);
    }
}
