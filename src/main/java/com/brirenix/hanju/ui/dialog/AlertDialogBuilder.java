package com.brirenix.hanju.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A plain message dialog (title, message, one confirm button).
 */
public class AlertDialogBuilder {

    /**
     * onConfirm may be null: the button then only closes the dialog.
     */
    public static AlertDialog create(Context context, DialogInterface.OnClickListener onConfirm,
                                     String title, String message) {
        // Returns the dialog without showing it; the caller must call show(). The button uses the
        // platform's ok string.
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, onConfirm)
                .create();
    }
}
