/*
 * Wraps an AlertDialog listing 1, 3 and 7 days as a single choice. The chosen count is kept in
 * mDays and read back through getDays, since the confirm action receives no argument.
 */
package com.brirenix.hanju.ui.a;

import android.app.AlertDialog;
import android.content.Context;

import com.bsy.hz.R;

/**
 * A moderator picks how many days a temporary ban lasts; confirming runs the ban with them.
 */
public class TemporaryBanDialog {
    private static final int[] DAYS = {1, 3, 7};

    private final AlertDialog mDialog;
    /**
     * Matches the row checked at start, index 0, so confirming without a pick means one day.
     */
    private int mDays = DAYS[0];

    private TemporaryBanDialog(Context context, Runnable onConfirm, boolean cancelable) {
        String[] labels = new String[DAYS.length];
        for (int i = 0; i < DAYS.length; i++) {
            labels[i] = context.getString(R.string.temporary_ban_days, DAYS[i]);
        }
        mDialog = new AlertDialog.Builder(context)
                .setTitle(R.string.temporary_ban_title)
                .setSingleChoiceItems(labels, 0, (dialog, which) -> mDays = DAYS[which])
                .setPositiveButton(R.string.sure, (dialog, which) -> onConfirm.run())
                .setNegativeButton(R.string.cancel, null)
                .setCancelable(cancelable)
                .create();
    }

    public static TemporaryBanDialog create(Context context, Runnable onConfirm, boolean cancelable) {
        return new TemporaryBanDialog(context, onConfirm, cancelable);
    }

    public int getDays() {
        return mDays;
    }

    public void show() {
        mDialog.show();
    }
}
