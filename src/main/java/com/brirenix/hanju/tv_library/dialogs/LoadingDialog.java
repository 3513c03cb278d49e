package com.brirenix.hanju.tv_library.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;

import com.brirenix.hanju.tv_library.R;

/**
 * A spinner over the page while a request runs; the back key closes it, a touch outside does not
 * unless the caller allows it.
 */
public class LoadingDialog extends Dialog {

    private LoadingDialog(Context context) {
        super(context);
        // Back still cancels, since that is the Dialog default.
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before setContentView, or the window throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.loading_dialog_layout);
        if (getWindow() != null) {
            // The transparent background lets only the layout's spinner show, without the default
            // dialog frame.
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    public static class LoadingDialogBuilder {
        private final Context mContext;

        public LoadingDialogBuilder(Context context) {
            mContext = context;
        }

        public LoadingDialog build() {
            return new LoadingDialog(mContext);
        }
    }
}
