package zhangphil.iosdialog.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

/**
 * Stand-in for the iosdialog library's IosDialogBuilder (no registry serves it): a title and
 * message alert with a positive and a negative button (empty text gives "确定" / "取消"); a tapped
 * button calls its listener and then closes the alert.
 */
public class IosDialogBuilder {

    private final Context mContext;
    private AlertDialog.Builder mBuilder;
    private View.OnClickListener mPositive;
    private View.OnClickListener mNegative;
    private String mPositiveText;
    private String mNegativeText;

    public IosDialogBuilder(Context context) {
        mContext = context;
    }

    public IosDialogBuilder builder() {
        mBuilder = new AlertDialog.Builder(mContext).setCancelable(true);
        return this;
    }

    public IosDialogBuilder setTitle(String title) {
        mBuilder.setTitle(title);
        return this;
    }

    public IosDialogBuilder setMsg(String msg) {
        mBuilder.setMessage(msg);
        return this;
    }

    public IosDialogBuilder setPositiveButton(String text, View.OnClickListener listener) {
        mPositiveText = TextUtils.isEmpty(text) ? "确定" : text;
        mPositive = listener;
        return this;
    }

    public IosDialogBuilder setNegativeButton(String text, View.OnClickListener listener) {
        mNegativeText = TextUtils.isEmpty(text) ? "取消" : text;
        mNegative = listener;
        return this;
    }

    public IosDialogBuilder setOnDismissListener(DialogInterface.OnDismissListener listener) {
        mBuilder.setOnDismissListener(listener);
        return this;
    }

    public void show() {
        AlertDialog dialog = mBuilder.create();
        if (mPositiveText != null) {
            // Clicks go through the button's view, which the listeners receive.
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, mPositiveText, (DialogInterface.OnClickListener) null);
        }
        if (mNegativeText != null) {
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, mNegativeText, (DialogInterface.OnClickListener) null);
        }
        dialog.show();
        // The buttons exist once shown.
        bind(dialog, DialogInterface.BUTTON_POSITIVE, mPositive);
        bind(dialog, DialogInterface.BUTTON_NEGATIVE, mNegative);
    }

    private static void bind(AlertDialog dialog, int which, View.OnClickListener listener) {
        View button = dialog.getButton(which);
        if (button != null) {
            button.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onClick(v);
                }
                dialog.dismiss();
            });
        }
    }
}
