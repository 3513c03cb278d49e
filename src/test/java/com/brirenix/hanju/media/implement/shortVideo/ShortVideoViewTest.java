/*
 * Builds a ShortVideoView for a bare fragment through VideoViewFactory and gives it three rows of
 * controller classes. It then feeds progress directly through updateProgress, so no playback ever
 * runs. The test checks the outside SeekBar and the paragraph hint at two points of one 120 s
 * video in state 0, then both again after switching to state 1. The fragment is committed with
 * commitNow before the view is made, so the view is created for a fragment that is already
 * attached.
 */
package com.brirenix.hanju.media.implement.shortVideo;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.brirenix.hanju.media.implement.VideoViewFactory;
import com.brirenix.hanju.media.implement.shortVideo.controller.CateBottomController;
import com.brirenix.hanju.media.implement.shortVideo.controller.CateStateController;
import com.brirenix.hanju.media.implement.shortVideo.controller.CateTopController;
import com.brirenix.hanju.media.implement.shortVideo.controller.FlowBottomController;
import com.brirenix.hanju.media.implement.shortVideo.controller.ShortVideoBottomControllerP;
import com.brirenix.hanju.media.implement.shortVideo.controller.ShortVideoStateController;
import com.brirenix.hanju.media.implement.shortVideo.controller.ShortVideoStateControllerP;
import com.brirenix.hanju.media.implement.shortVideo.controller.ShortVideoTopControllerP;
import com.brirenix.hanju.model.bean.shortvideo.VideoPhInfo;
import com.brirenix.hanju.model.db.bean.HotVideoItem;
import com.brirenix.tv.info.VideoInfo;
import com.ralmeza.common.base.app.AppContextHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Short-video player: in the tiny state the outside bar follows the progress and a
 * video of several paragraphs shows its hint in the last five seconds; full screen drops both.
 */
@RunWith(RobolectricTestRunner.class)
public class ShortVideoViewTest {

    @Test
    public void tinyPlayerFollowsProgressAndHintsParagraphsNearTheEnd() {
        AppContextHolder.getInstance().init(RuntimeEnvironment.getApplication());
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment fragment = new Fragment();
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "player").commitNow();
        ShortVideoView view = VideoViewFactory.createFullView(fragment);
        // Each row holds a top, a state and a bottom controller, and the index passed to
        // applyStateControllers picks the row: 0 first, then 1. The second row has no top
        // controller.
        view.setControllerClasses(new Class[][]{
                {CateTopController.class, CateStateController.class, CateBottomController.class},
                {null, ShortVideoStateController.class, FlowBottomController.class},
                {ShortVideoTopControllerP.class, ShortVideoStateControllerP.class, ShortVideoBottomControllerP.class},
        });
        SeekBar outside = new SeekBar(activity);
        view.setOutsideSeekBar(outside);
        // The outside bar is set to show in the tiny state; state 1 below is expected to hide it.
        view.setShowOutsideSeekBarForTiny(true);
        // Overlays are hidden before state 0 is applied, so the hint starts out not visible and
        // only progress can show it.
        view.hideAllOverlays();
        view.applyStateControllers(0);

        HotVideoItem item = new HotVideoItem();
        VideoPhInfo paragraphs = new VideoPhInfo();
        // A paragraph count of 3, more than one paragraph, which is the kind of video that gets
        // the hint.
        paragraphs.setPc(3);
        item.setParagraph(paragraphs);
        VideoInfo info = new VideoInfo();
        // The item goes into the extras under extra_video, the key under which initVideoInfo is
        // given the item and its paragraph info.
        info.extras.putSerializable("extra_video", item);
        view.initVideoInfo(info);

        View hint = view.getNamedView("paragraph_toast");
        // 30000 of 120000 ms is 25 %, so the outside bar reads 25 out of 100. With 90 s still to
        // go, the hint stays gone.
        view.updateProgress(30000, 120000);
        assertEquals(25, outside.getProgress());
        assertEquals(View.GONE, hint.getVisibility());

        // 116000 / 120000 is 96.67 %, and the bar reads 96, so the fraction is cut off rather than
        // rounded. With 4 s left, inside the last five seconds, the hint shows.
        view.updateProgress(116000, 120000);
        assertEquals(96, outside.getProgress());
        assertEquals(View.VISIBLE, hint.getVisibility());

        // Switching to state 1 hides both the outside bar and the hint, even though the hint was
        // showing.
        view.applyStateControllers(1);
        assertEquals(View.GONE, outside.getVisibility());
        assertEquals(View.GONE, hint.getVisibility());
    }
}
