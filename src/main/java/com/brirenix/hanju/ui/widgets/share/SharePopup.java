/*
 * The panel tracks in mShared whether the current showing ended in a share, and its dismiss
 * listener reads that flag to decide whether to report onClose. Every way of closing, whether a
 * platform tap, cancel, back, a tap outside or dismissMenu, goes through dismiss and so through
 * that listener.
 */
package com.brirenix.hanju.ui.widgets.share;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.brirenix.hanju.media.share.ShareManager;
import com.bsy.hz.R;

/**
 * The share panel: one button per platform and a cancel. A platform tap closes the panel and
 * reports the platform (as ShareManager numbers them); cancel, back or a tap outside close it and
 * report onClose.
 */
public class SharePopup extends PopupWindow {

    private SeriesShareListener mShareListener;
    /**
     * True once a platform is tapped, so the dismiss that follows reports only onShareClick and
     * not onClose as well.
     */
    private boolean mShared;

    public SharePopup(Context context) {
        super(LayoutInflater.from(context).inflate(R.layout.share_popup_layout, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        setOutsideTouchable(true);
        // A transparent background lets outside taps and back close the focusable popup without
        // drawing anything behind the panel.
        setBackgroundDrawable(new ColorDrawable(0));
        View root = getContentView();
        root.findViewById(R.id.share_wechat_tv).setOnClickListener(v -> share(ShareManager.WECHAT));
        root.findViewById(R.id.share_qq_tv).setOnClickListener(v -> share(ShareManager.QQ));
        root.findViewById(R.id.share_weibo_tv).setOnClickListener(v -> share(ShareManager.WEIBO));
        root.findViewById(R.id.share_cancel_tv).setOnClickListener(v -> dismiss());
        setOnDismissListener(() -> {
            if (!mShared && mShareListener != null) {
                mShareListener.onClose();
            }
        });
    }

    public void setShareListener(SeriesShareListener listener) {
        mShareListener = listener;
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // Reset on each showing, so a share in an earlier showing cannot hide the onClose of this
        // one.
        mShared = false;
        super.showAtLocation(parent, gravity, x, y);
    }

    private void share(int platform) {
        // Set before dismiss so the dismiss listener sees a share; the listener then gets
        // onShareClick with the panel already closed.
        mShared = true;
        dismiss();
        if (mShareListener != null) {
            mShareListener.onShareClick(platform);
        }
    }

    public void dismissMenu() {
        if (isShowing()) {
            dismiss();
        }
    }
}
