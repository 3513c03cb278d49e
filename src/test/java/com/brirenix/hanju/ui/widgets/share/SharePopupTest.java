/*
 * Checks the share panel's two exits on a real popup shown in a Robolectric activity: a platform
 * button and the cancel button. showPanel wires a listener that records each callback in mEvents.
 * For a share, the listener also hands sample content to ShareManager. Each test then compares the
 * recorded callbacks as one string and expects the panel to be dismissed after the tap.
 */
package com.brirenix.hanju.ui.widgets.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;

import com.brirenix.hanju.media.share.ShareManager;
import com.bsy.hz.R;
import com.ralmeza.common.share.ShareHelper;
import com.ralmeza.common.share.model.ShareContent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Sharing a series, a short video or a draft starts on the share panel. */
@RunWith(RobolectricTestRunner.class)
public class SharePopupTest {

    /**
     * Callbacks in arrival order, as "share<platform>" or "close". Its toString, e.g. "[close]",
     * is what the tests compare, so an extra or repeated callback fails them.
     */
    private final List<String> mEvents = new ArrayList<>();

    private SharePopup showPanel() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SharePopup popup = new SharePopup(activity);
        popup.setShareListener(new SeriesShareListener() {
            @Override
            public void onShareClick(int platform) {
                mEvents.add("share" + platform);
                // Forwarding the tap to ShareManager is what leaves the toast that the platform
                // test reads; with no WeChat app present, that test expects the missing-app
                // message.
                ShareManager.getInstance().share(ShareHelper.create(activity), new ShareContent("示例剧 1", ""), platform);
            }

            @Override
            public void onClose() {
                mEvents.add("close");
            }
        });
        View root = activity.getWindow().getDecorView();
        // Anchored on the set-up activity's decor view, so the popup is showing before a test taps
        // it; the isShowing checks rely on that.
        popup.showAtLocation(root, Gravity.CENTER, 0, 0);
        return popup;
    }

    @Test
    public void aPlatformTapClosesThePanelAndSharesToThatPlatformOnly() {
        SharePopup popup = showPanel();
        popup.getContentView().findViewById(R.id.share_wechat_tv).performClick();

        assertFalse(popup.isShowing());
        // Exactly one entry: a platform tap must not also report a close.
        assertEquals("[share" + ShareManager.WECHAT + "]", mEvents.toString());
        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cancelReportsAClose() {
        SharePopup popup = showPanel();
        popup.getContentView().findViewById(R.id.share_cancel_tv).performClick();

        assertFalse(popup.isShowing());
        assertEquals("[close]", mEvents.toString());
    }
}
