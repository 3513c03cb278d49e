/*
 * Checks which danmaku drawFullScreenDanmaku hands to the view. danmaku() builds server danmaku
 * timed at 1000 ms per id. draw() wraps an HJDanmakuView that records every addDanmaku and runs
 * the draw on a fresh activity over a 1920 by 1080 rect. It then idles the main looper until
 * onTextDrawn fires or the step budget runs out. The tests check what was left out, the order kept
 * and the styling per tier.
 */
package com.brirenix.hanju.media.danmaku;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Looper;
import android.text.SpannableStringBuilder;

import androidx.fragment.app.FragmentActivity;

import com.brirenix.hanju.media.danmaku.bean.SvrDanmakuV3;
import com.brirenix.hanju.media.danmaku.view.HJDanmakuView;
import com.brirenix.hanju.model2.data.entity.dao.DislikeRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;

/**
 * Viewing danmaku: an episode's danmaku go onto the full-screen danmaku view, less those
 * the user blew up (disliked) and, while the config doesn't ask for them, the weakest tier (30);
 * the top tier shows without a shadow.
 */
@RunWith(RobolectricTestRunner.class)
public class DanmakuScopeCoroutinesTest {

    private static SvrDanmakuV3 danmaku(long did, int qua, String text) {
        SvrDanmakuV3 danmaku = new SvrDanmakuV3();
        danmaku.setDid(did);
        danmaku.setQua(qua);
        danmaku.setCon(text);
        // Time grows with the id, so the list is in time order: id 3 is due at 3000 ms, id 101 at
        // 101 000 ms.
        danmaku.setT(1000 * did);
        danmaku.setTp(1);
        danmaku.setFs(10);
        return danmaku;
    }

    /**
     * Draws the danmaku onto a full-screen view, waiting up to the given number of 10 ms steps for
     * the text to be drawn, and gives the danmaku the view was handed.
     */
    private static List<BaseDanmaku> draw(List<SvrDanmakuV3> danmakus, int steps) throws InterruptedException {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<BaseDanmaku> added = new ArrayList<>();
        // Subclassed so the test sees exactly what the view was handed and in what order, while
        // the danmaku is still added.
        HJDanmakuView view = new HJDanmakuView(activity) {
            @Override
            public void addDanmaku(BaseDanmaku danmaku) {
                added.add(danmaku);
                super.addDanmaku(danmaku);
            }
        };
        // A one-element array so the anonymous callback can set it, since a captured local must be
        // effectively final.
        final boolean[] drawn = {false};

        new DanmakuScopeCoroutines(activity).drawFullScreenDanmaku(new DanmakuContext(), danmakus, 8, 4, 3f,
                new Rect(0, 0, 1920, 1080), "hanju", view, new DanmakuScopeCoroutines.Callbacks() {
                    @Override
                    public void onTextDrawn(SpannableStringBuilder text) {
                        drawn[0] = true;
                    }
                });
        // Stops once the text is drawn; otherwise returns whatever was added within steps × 10 ms
        // of sleep.
        for (int i = 0; i < steps && !drawn[0]; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return added;
    }

    @Test
    public void dislikedAndWeakestDanmakuAreLeftOut() throws Exception {
        // Records an operation on id 3, which is meant to drop it. Of ids 1 to 4, only 1 (tier 90)
        // and 4 (tier 70) should remain, since 2 is tier 30 and 3 is recorded.
        DislikeRepository.INSTANCE.saveDanmakuOperation(3L, 1);
        List<SvrDanmakuV3> danmakus = new ArrayList<>();
        danmakus.add(danmaku(1, 90, "好看"));
        danmakus.add(danmaku(2, 30, "一般"));
        danmakus.add(danmaku(3, 50, "不喜欢"));
        danmakus.add(danmaku(4, 70, "男主帅"));
        List<BaseDanmaku> added = draw(danmakus, 200);

        assertEquals(2, added.size());
        assertEquals(1L, added.get(0).tag);
        assertEquals("好看", added.get(0).text.toString());
        // The top-tier danmaku carries no shadow colour, while the tier-70 one gets padding 8.
        assertEquals(0, added.get(0).textShadowColor);
        assertEquals(4L, added.get(1).tag);
        assertEquals(8, added.get(1).padding);
    }

    @Test
    public void topTierFillsTheScreenWhenItHasMoreThanFit() throws Exception {
        // The screen holds 6 / density 1 * 15 lines = 90 danmaku; this episode has 91 of the top tier.
        List<SvrDanmakuV3> danmakus = new ArrayList<>();
        // Ids 101 to 191, all top tier. With room for 90, the first 90 in time order are kept (101
        // to 190), and neither 191 nor the tier-70 danmaku 300 is added.
        for (int i = 1; i <= 91; i++) {
            danmakus.add(danmaku(100 + i, 90, "好看" + i));
        }
        danmakus.add(danmaku(300, 70, "男主帅"));
        List<BaseDanmaku> added = draw(danmakus, 400);

        assertEquals(90, added.size());
        assertEquals(101L, added.get(0).tag);
        assertEquals(190L, added.get(89).tag);
    }
}
