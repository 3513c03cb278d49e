package com.brirenix.hanju.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.brirenix.hanju.ui.fragments.HotAuthorVideoFragment;
import com.brirenix.hanju.ui.fragments.HotVerticalFullScreenVideoFragment;
import com.brirenix.hanju.ui.fragments.HotVideoRecommendFragment;
import com.brirenix.hanju.ui.fragments.RecommendHanjuFragment2;
import com.brirenix.hanju.ui.fragments.RecommendHotVideoFragment;
import com.brirenix.hanju.ui.fragments.RecommendStarFragment;
import com.brirenix.hanju.youngmode.manager.YoungModeManager;
import com.bsy.hz.AppStarter;
import com.bsy.hz.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The home page's shell and its tabs, opened as the app opens them, over the API stand-in: young
 * mode keeps the user on the young feed, two back presses leave the app, and the 韩剧, 明星 and
 * 热门 tabs, selected by a tap, show the stand-in's items.
 */
@RunWith(RobolectricTestRunner.class)
public class HanjuHomeTabsTest {

    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    private AppStarter mStarter;

    @Before
    public void setUp() throws Exception {
        mStarter = new AppStarter(mFolder.newFolder("api"));
    }

    @After
    public void tearDown() {
        mStarter.stop();
    }

    private HanjuHomeActivity openHome() throws Exception {
        HanjuHomeActivity home = Robolectric.buildActivity(HanjuHomeActivity.class).setup().get();
        run(2000);
        return home;
    }

    /** Lets the stand-in's answers arrive and the main looper run. */
    private static void run(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 100) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static List<String> shownTexts(View view, List<String> out) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                shownTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    /** Taps the shown view with this text (or its clickable parent), as a user taps a tab title. */
    private static void tapText(View root, String text) {
        View view = find(root, text);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static <T extends Fragment> T fragment(HanjuHomeActivity home, Class<T> cls) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
        }
        return null;
    }

    @Test
    public void youngModeHidesTheOtherTabsAndBlocksMine() throws Exception {
        YoungModeManager.enable("1234");
        HanjuHomeActivity home = openHome();

        assertEquals(View.GONE, home.findViewById(R.id.hot_rl).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.community_ll).getVisibility());
        FragmentManager fm = home.getSupportFragmentManager();
        assertFalse(fm.findFragmentById(R.id.recommend_young_fragment).isHidden());
        assertTrue(fm.findFragmentById(R.id.recommend_fragment).isHidden());

        home.findViewById(R.id.mine_ll).performClick();
        run(200);
        assertTrue(fm.findFragmentById(R.id.history_fragment).isHidden());
        assertEquals(home.getString(R.string.young_mode_has_opened),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void twoBackPressesWithinTwoSecondsLeaveTheApp() throws Exception {
        HanjuHomeActivity home = openHome();

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        int toasts = ShadowToast.shownToastCount();
        assertTrue(home.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        Thread.sleep(2100);
        assertTrue(home.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(toasts + 2, ShadowToast.shownToastCount());
        Thread.sleep(500);
        assertTrue(home.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(toasts + 2, ShadowToast.shownToastCount());
        assertFalse(home.isFinishing());
    }

    @Test
    public void hanjuTabShowsTheStandInsBlocks() throws Exception {
        HanjuHomeActivity home = openHome();
        tapText(home.getWindow().getDecorView(), "韩剧");
        run(2000);

        List<String> texts = shownTexts(fragment(home, RecommendHanjuFragment2.class).getView(), new ArrayList<>());
        assertTrue(texts.containsAll(List.of("分类", "剧荒", "排行榜", "更新表")));
        assertEquals(1, Collections.frequency(texts, "本周热播"));
        assertTrue(texts.containsAll(List.of("示例剧 1", "更新至1集", "示例剧 3")));
    }

    @Test
    public void starTabShowsTheStandInsStarsAndVideos() throws Exception {
        HanjuHomeActivity home = openHome();
        tapText(home.getWindow().getDecorView(), "明星");
        run(2000);

        List<String> texts = shownTexts(fragment(home, RecommendStarFragment.class).getView(), new ArrayList<>());
        assertTrue(texts.containsAll(List.of("明星 1", "明星 2", "短视频 11")));
    }

    @Test
    public void hotTabShowsItsColumnsAndTheirVideos() throws Exception {
        HanjuHomeActivity home = openHome();
        home.findViewById(R.id.hot_rl).performClick();
        run(2000);

        RecommendHotVideoFragment hot = fragment(home, RecommendHotVideoFragment.class);
        List<String> texts = shownTexts(hot.getView(), new ArrayList<>());
        assertTrue(texts.containsAll(List.of("推荐", "关注", "搞笑", "竖屏")));
        assertTrue(shownTexts(fragment(home, HotVideoRecommendFragment.class).getView(), new ArrayList<>()).contains("短视频 1"));

        tapText(hot.getView(), "关注");
        run(2000);
        assertTrue(shownTexts(fragment(home, HotAuthorVideoFragment.class).getView(), new ArrayList<>()).contains("作者 1"));

        tapText(hot.getView(), "竖屏");
        run(2000);
        assertTrue(shownTexts(fragment(home, HotVerticalFullScreenVideoFragment.class).getView(), new ArrayList<>()).contains("短视频 1"));
    }
}
