/*
 * Builds an action sheet anchored to the bottom of the screen, with tappable rows above a cancel
 * row. build() must run first, because setCancelable, setCanceledOnTouchOutside, addItem and show
 * all use the dialog and item list it creates. Each item reports its position from 1, counted when
 * it is added.
 */
package zhangphil.iosdialog.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the iosdialog library's IosDialog (no registry serves it): an action sheet at the
 * bottom of the screen, one row per added item and a cancel row; a tapped item calls its listener
 * with its position (from 1) and closes the sheet.
 */
public class IosDialog {

    public enum DialogColor {
        Blue("#037BFF");

        private final String color;

        DialogColor(String color) {
            this.color = color;
        }
    }

    public interface OnItemClickListener {
        void onClick(int which);
    }

    private final Context mContext;
    private Dialog mDialog;
    private LinearLayout mItems;

    public IosDialog(Context context) {
        mContext = context;
    }

    public IosDialog build() {
        LinearLayout sheet = new LinearLayout(mContext);
        sheet.setOrientation(LinearLayout.VERTICAL);
        int pad = dp(8);
        sheet.setPadding(pad, pad, pad, pad);
        mItems = new LinearLayout(mContext);
        mItems.setOrientation(LinearLayout.VERTICAL);
        mItems.setBackgroundColor(Color.WHITE);
        sheet.addView(mItems);
        TextView cancel = row("取消", Color.parseColor(DialogColor.Blue.color));
        cancel.setOnClickListener(v -> mDialog.dismiss());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.topMargin = pad;
        sheet.addView(cancel, lp);

        mDialog = new Dialog(mContext);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(sheet);
        Window window = mDialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return this;
    }

    public IosDialog setCancelable(boolean cancelable) {
        mDialog.setCancelable(cancelable);
        return this;
    }

    public IosDialog setCanceledOnTouchOutside(boolean cancel) {
        mDialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public IosDialog addItem(String text, DialogColor color, OnItemClickListener listener) {
        final int which = mItems.getChildCount() + 1;
        TextView item = row(text, Color.parseColor(color.color));
        item.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(which);
            }
            mDialog.dismiss();
        });
        mItems.addView(item);
        return this;
    }

    public void show() {
        mDialog.show();
    }

    private TextView row(String text, int color) {
        TextView view = new TextView(mContext);
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(Color.WHITE);
        view.setMinHeight(dp(48));
        return view;
    }

    private int dp(int value) {
        return Math.round(value * mContext.getResources().getDisplayMetrics().density);
    }
}
