/*
 * Shows a confirm dialog explaining the KST label through the given dialog center and, when the
 * user confirms, opens the quiz screen. The dialog's texts and its cancel and confirm buttons are
 * passed as Bundle arguments, and the choice is read back only when the dialog is dismissed.
 */
package com.brirenix.hanju.model2.data.bean.helper;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.brirenix.hanju.question.QuestionActivity;
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter;
import com.brirenix.hanju.ui.fragments.dialog.style.BaseDialogFragment;
import com.brirenix.hanju.ui.fragments.dialog.style.NotifyDialogFragment;
import com.brirenix.hanju.util.res.DimenUtils;
import com.bsy.hz.R;

/**
 * The KST label (earned by passing the quiz): tells what it is and, when confirmed, opens the quiz.
 * source names where it was asked from.
 */
public class KstLabelHelper {

    public static void show(Context context, DialogFragmentCenter center, String source) {
        // Without a context or dialog center nothing is shown.
        if (context == null || center == null) {
            return;
        }
        Bundle args = new Bundle();
        args.putString("content", DimenUtils.getString(R.string.kst_label_hint));
        args.putInt("style", 2);
        args.putString("confirmTitle", DimenUtils.getString(R.string.kst_label_go));
        args.putString("cancelTitle", DimenUtils.getString(R.string.cancel));
        center.show(NotifyDialogFragment.class, new BaseDialogFragment.DialogCallback() {
            @Override
            public void onDismissed(BaseDialogFragment fragment) {
                // Only a Boolean true counts as confirmation; cancelling, dismissing or any other
                // result leaves the quiz closed.
                Object result = fragment.getResultFromFrag();
                if (result instanceof Boolean && (Boolean) result) {
                    context.startActivity(new Intent(context, QuestionActivity.class));
                }
                // The result is cleared after every dismissal, whichever button closed the dialog.
                fragment.clearResult();
            }

            @Override
            public void onShown(BaseDialogFragment fragment) {
            }
        }, args);
    }
}
