package com.brirenix.hanju.ui.widgets.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;

import com.bsy.hz.R;
import com.ralmeza.common.share.ShareHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Sharing a series, a short video or a draft starts on the share panel. */
@RunWith(RobolectricTestRunner.class)
public class SharePopupTest {

    private final List<String> mEvents = new ArrayList<>();

    private SharePopup showPanel() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SharePopup popup = new SharePopup(activity);
        popup.setShareListener(new SeriesShareListener() {
            @Override
            public void onShareClick(int platform) {
                mEvents.add("share" + platform);
            }

            @Override
            public void onClose() {
                mEvents.add("close");
            }
        });
        View root = activity.getWindow().getDecorView();
        popup.showAtLocation(root, Gravity.CENTER, 0, 0);
        return popup;
    }

    @Test
    public void aPlatformTapClosesThePanelAndReportsThatPlatformOnly() {
        SharePopup popup = showPanel();
        popup.getContentView().findViewById(R.id.share_wechat_tv).performClick();

        assertFalse(popup.isShowing());
        assertEquals("[share" + ShareHelper.PLATFORM_WECHAT + "]", mEvents.toString());
    }

    @Test
    public void cancelReportsAClose() {
        SharePopup popup = showPanel();
        popup.getContentView().findViewById(R.id.share_cancel_tv).performClick();

        assertFalse(popup.isShowing());
        assertEquals("[close]", mEvents.toString());
    }
}
