/*
 * Opens the cast device page with the extras the player passes, then moves the main looper's clock
 * past the activity's own SEARCH_TIMEOUT so the search ends with nothing found. The visible texts
 * are compared three times. First the searching text shows with no retry, then the retry and
 * not-found texts show without the searching text, and a tap on the search button brings the
 * searching text back.
 */
package com.brirenix.hanju.ui.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.bsy.hz.AppStarter;
import com.bsy.hz.R;
import com.ralmeza.common.base.app.AppContextHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

/**
 * Cast to a TV: the device page searches, and when the search ends with no device found
 * (none on this network) it says so and offers to search again.
 */
@RunWith(RobolectricTestRunner.class)
public class DlnaSearchActivityTest {

    @Before
    public void setUp() {
        AppContextHolder.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void aSearchThatFindsNoDeviceSaysSoAndCanSearchAgain() {
        // As the player's cast button builds it (SeriesPlayFragment.jumpToDlnaSearch).
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DlnaSearchActivity.class);
        intent.putExtra("seriesName", "示例剧");
        intent.putExtra("seriesId", "1");
        intent.putExtra("seriesNum", "1");
        DlnaSearchActivity activity = Robolectric.buildActivity(DlnaSearchActivity.class, intent).setup().get();
        List<String> texts = AppStarter.visibleTexts(activity);
        assertTrue(texts.toString(), texts.contains("正在搜索可投屏设备…"));
        assertFalse(texts.toString(), texts.contains("重新搜索"));

        // idleFor moves the looper clock by exactly SEARCH_TIMEOUT and runs every task due by
        // then, so the timeout fires without the test waiting in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(DlnaSearchActivity.SEARCH_TIMEOUT));
        texts = AppStarter.visibleTexts(activity);
        assertTrue(texts.toString(), texts.containsAll(List.of("重新搜索", "未发现可投屏设备")));
        assertFalse(texts.toString(), texts.contains("正在搜索可投屏设备…"));

        activity.findViewById(R.id.search_btn_rl).performClick();
        // The click may post its work, so the looper is drained before the texts are read again.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AppStarter.visibleTexts(activity).contains("正在搜索可投屏设备…"));
    }
}
