/*
 * Drives HanjuHomeActivity under Robolectric against the JSON answers that AppStarter keeps under
 * a temporary folder. The tests cover young mode, the back-press exit, the retry after a refused
 * tab list, the 韩剧, 明星 and 热门 tabs, and the navigation bar colour. A test may first rewrite an
 * answer with addToAnswer, then opens home with openHome, taps a tab with tapText or a click, and
 * lets work finish with run. It then reads what is on screen through fragment and shownTexts. Each
 * test gets a fresh folder and starter, and tearDown stops the starter, so one test's edits to
 * answers are not seen by the next.
 */
package com.brirenix.hanju.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.ui.fragments.HotAuthorVideoFragment;
import com.brirenix.hanju.ui.fragments.HotVerticalFullScreenVideoFragment;
import com.brirenix.hanju.ui.fragments.HotVideoRecommendFragment;
import com.brirenix.hanju.ui.fragments.RecommendHanjuFragment2;
import com.brirenix.hanju.ui.fragments.RecommendHotVideoFragment;
import com.brirenix.hanju.ui.fragments.RecommendStarFragment;
import com.brirenix.hanju.youngmode.manager.YoungModeManager;
import com.bsy.hz.AppStarter;
import com.bsy.hz.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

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

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The home page's shell and its tabs, opened as the app opens them, over the API stand-in: young
 * mode keeps the user on the young feed, two back presses leave the app, and the 韩剧, 明星 and
 * 热门 tabs, selected by a tap, show the stand-in's items (a ranking block without rid, the stars
 * in one row, a column's sub-column on its own page).
 */
@RunWith(RobolectricTestRunner.class)
public class HanjuHomeTabsTest {

    /**
     * JUnit creates this folder before each test and deletes it afterwards, so every test starts
     * from its own copy of the answers.
     */
    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    /**
     * Built over mData in setUp and stopped in tearDown; one starter per test.
     */
    private AppStarter mStarter;
    /**
     * Root of the answer files. addToAnswer and aRefusedTabListShowsTheRetryWhichBringsTheTabs
     * resolve their "api/..." paths against it.
     */
    private File mData;

    @Before
    public void setUp() throws Exception {
        mData = mFolder.newFolder("api");
        mStarter = new AppStarter(mData);
    }

    @After
    public void tearDown() {
        // @After also runs when a test fails, so the starter is stopped either way.
        mStarter.stop();
    }

    private HanjuHomeActivity openHome() throws Exception {
        // setup() takes the activity through create, start and resume. The 2000 ms of run then
        // lets the first answers (tab list, feeds) reach the views before a test reads them.
        HanjuHomeActivity home = Robolectric.buildActivity(HanjuHomeActivity.class).setup().get();
        run(2000);
        return home;
    }

    /** Lets the stand-in's answers arrive and the main looper run. */
    private static void run(long millis) throws InterruptedException {
        // Each pass sleeps 50 ms of real time so background requests can finish, then advances the
        // looper clock by 100 ms. run(2000) is therefore 20 passes: about 1 s of real time and 2 s
        // of looper time.
        for (long t = 0; t < millis; t += 100) {
            Thread.sleep(50);
            // Advancing the clock runs delayed posts that fall due within it. The idle() after it
            // runs whatever those posts queued in turn.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Depth-first walk that collects the non-empty text of each TextView whose isShown() holds,
     * meaning it and all its ancestors are visible. Texts keep view order and duplicates, which
     * lets a test count a title with Collections.frequency. Callers pass a new list, since results
     * are appended to out.
     */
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
        // A tab title is usually a TextView inside a clickable layout, so the walk climbs parents
        // from the text's view until one has a click listener. The click goes to that ancestor.
        View view = AppStarter.findText(root, text);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** Opens home with the block added first to the 韩剧 tab's answer, taps 韩剧 and gives the tab's view. */
    private View hanjuTabWith(String block) throws Exception {
        // The answer file is rewritten before home opens, so the tab's request already gets the
        // added block as the first entry of data.mediaBlocks.
        addToAnswer("api/series2/recommend.json", "data", "mediaBlocks", block);
        HanjuHomeActivity home = openHome();
        tapText(home.getWindow().getDecorView(), "韩剧");
        run(2000);
        // Returns null if no RecommendHanjuFragment2 is attached to the home's fragment manager.
        return fragment(home, RecommendHanjuFragment2.class).getView();
    }

    /** Puts items first in the list named list of the stand-in's answer at path (of its object parent, if given). */
    private void addToAnswer(String path, String parent, String list, String... items) throws Exception {
        // Reads the whole file as one JSON object. The holder is the root when parent is null,
        // otherwise the named child object. The result is a new array: the given items first, then
        // any old entries. For example, a list [a, b] with items x, y becomes [x, y, a, b]; a
        // missing list is created with just x, y. The file is then written back compactly.
        File file = new File(mData, path);
        JsonObject answer = JsonParser.parseString(Files.readString(file.toPath())).getAsJsonObject();
        JsonObject holder = parent == null ? answer : answer.getAsJsonObject(parent);
        JsonArray added = new JsonArray();
        for (String item : items) {
            added.add(JsonParser.parseString(item));
        }
        if (holder.has(list)) {
            added.addAll(holder.getAsJsonArray(list));
        }
        holder.add(list, added);
        Files.writeString(file.toPath(), answer.toString());
    }

    private static <T extends Fragment> T fragment(HanjuHomeActivity home, Class<T> cls) {
        // Only fragments of the activity's own support fragment manager are searched, in its
        // order. isInstance also matches subclasses, and the first match wins.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
        }
        // Null when no fragment of that type is attached; callers then fail on getView().
        return null;
    }

    @Test
    public void youngModeHidesTheOtherTabsAndBlocksMine() throws Exception {
        // Enabled before openHome so the activity builds its bottom tabs and feed in young mode
        // from the start.
        YoungModeManager.enable("1234");
        HanjuHomeActivity home = openHome();

        assertEquals(View.GONE, home.findViewById(R.id.hot_rl).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.community_ll).getVisibility());
        FragmentManager fm = home.getSupportFragmentManager();
        // The young feed fragment is the one shown, and the normal recommend fragment stays
        // hidden.
        assertFalse(fm.findFragmentById(R.id.recommend_young_fragment).isHidden());
        assertTrue(fm.findFragmentById(R.id.recommend_fragment).isHidden());

        // Tapping 我的 in young mode must not reveal history_fragment. Instead an alert dialog
        // appears, titled with young_mode_has_opened.
        home.findViewById(R.id.mine_ll).performClick();
        run(200);
        assertTrue(fm.findFragmentById(R.id.history_fragment).isHidden());
        assertEquals(home.getString(R.string.young_mode_has_opened),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void twoBackPressesWithinTwoSecondsLeaveTheApp() throws Exception {
        HanjuHomeActivity home = openHome();

        // The same ACTION_DOWN event is reused for all three presses; only the time between them
        // differs.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        int toasts = ShadowToast.shownToastCount();
        assertTrue(home.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        // Sleeps 2100 ms, just over two seconds, so the second press starts a new window and
        // toasts again; the count is then toasts + 2.
        Thread.sleep(2100);
        assertTrue(home.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(toasts + 2, ShadowToast.shownToastCount());
        // The third press comes 500 ms after the second, inside its window. It shows no new toast
        // and the activity is not finishing.
        Thread.sleep(500);
        assertTrue(home.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(toasts + 2, ShadowToast.shownToastCount());
        assertFalse(home.isFinishing());
    }

    @Test
    public void hanjuTabShowsTheStandInsBlocks() throws Exception {
        // first, a ranking block that names no selected ranking (no rid)
        View tab = hanjuTabWith("{\"mid\":203,\"style\":7,"
                + "\"title\":\"排行榜单\",\"gid\":1,\"rankings\":[{\"rid\":11,\"title\":\"热播榜\"},"
                + "{\"rid\":12,\"title\":\"口碑榜\"}],\"seriesList\":[{\"sid\":\"h12\",\"name\":\"榜单剧 1\"}]}");
        // The four entry labels come first, then the ranking titles and the series of the block
        // that was added first.
        List<String> texts = shownTexts(tab, new ArrayList<>());
        assertTrue(texts.containsAll(List.of("分类", "剧荒", "排行榜", "更新表")));
        assertTrue(texts.containsAll(List.of("热播榜", "口碑榜", "榜单剧 1")));

        // and the blocks after it
        RecyclerView blocks = tab.findViewById(R.id.hanju_rv);
        // Scrolls down by the bottom edge of the ranking block's item view, moving that block off
        // the top so the blocks after it are laid out; run(200) lets the scroll settle.
        blocks.scrollBy(0, blocks.findContainingItemView(AppStarter.findText(blocks, "榜单剧 1")).getBottom());
        run(200);
        texts = shownTexts(tab, new ArrayList<>());
        // Counting 本周热播 catches a block title drawn twice, which containsAll alone would miss.
        assertEquals(1, Collections.frequency(texts, "本周热播"));
        assertTrue(texts.containsAll(List.of("示例剧 1", "更新至1集", "示例剧 3")));
    }

    @Test
    public void hanjuTabShowsTheBlocksAfterAOnePlusFourBlockWithNoSeries() throws Exception {
        // A style 13 block with an empty seriesList is put first. The assertion messages print
        // every shown text, so a failure shows what the tab rendered.
        View tab = hanjuTabWith("{\"mid\":204,\"style\":13,"
                + "\"title\":\"空的模块\",\"seriesList\":[]}");
        List<String> texts = shownTexts(tab, new ArrayList<>());
        assertTrue(texts.toString(), texts.containsAll(List.of("分类", "剧荒", "排行榜", "更新表")));
        assertTrue(texts.toString(), texts.contains("本周热播"));
    }

    @Test
    public void hanjuTabShowsItsBlocksPastAnEmptyWillPlayBlock() throws Exception {
        // Same check with a style 3 block whose seriesList is empty: the entries and the later
        // blocks still show.
        View tab = hanjuTabWith("{\"mid\":204,\"style\":3,"
                + "\"title\":\"即将开播\",\"seriesList\":[]}");
        List<String> texts = shownTexts(tab, new ArrayList<>());
        assertTrue(texts.containsAll(List.of("分类", "本周热播", "示例剧 1")));
    }

    @Test
    public void aRefusedTabListShowsTheRetryWhichBringsTheTabs() throws Exception {
        // The real tab list is kept in memory and replaced by a rescode 500 answer until the
        // retry, then written back before the retry is tapped.
        File navigation = new File(mData, "api/index/navigation.json");
        String tabs = Files.readString(navigation.toPath());
        Files.writeString(navigation.toPath(), "{\"rescode\":500}");
        HanjuHomeActivity home = openHome();

        // The same view object is checked again after the retry, so the retry must hide this view
        // rather than swap it for another.
        View retry = home.findViewById(R.id.network_error_retry_view_stub);
        assertEquals(View.VISIBLE, retry.getVisibility());

        Files.writeString(navigation.toPath(), tabs);
        home.findViewById(R.id.network_error_retry_tv).performClick();
        run(2000);
        assertEquals(View.GONE, retry.getVisibility());
        View recommend = home.getSupportFragmentManager().findFragmentById(R.id.recommend_fragment).getView();
        // After a successful retry, the recommend fragment shows the four top tab titles from
        // navigation.json.
        assertTrue(shownTexts(recommend, new ArrayList<>()).containsAll(List.of("推荐", "韩剧", "广场", "明星")));
    }

    @Test
    public void starTabShowsTheStandInsStarsAndVideos() throws Exception {
        HanjuHomeActivity home = openHome();
        tapText(home.getWindow().getDecorView(), "明星");
        run(2000);

        List<String> texts = shownTexts(fragment(home, RecommendStarFragment.class).getView(), new ArrayList<>());
        assertTrue(texts.containsAll(List.of("明星 1", "明星 2", "短视频 11")));
        // the recommended stars share one row
        RecyclerView stars = fragment(home, RecommendStarFragment.class).getView().findViewById(R.id.horizontal_recycler);
        // More than two children in the horizontal recycler means at least three stars were laid
        // out side by side in that one row.
        assertTrue(stars.getChildCount() > 2);
    }

    @Test
    public void hotTabShowsItsColumnsAndTheirVideos() throws Exception {
        // parent is null because subs sits at the root of hot/recommend.json. 萌宠 gets cid 31,
        // which the sub-column check below expects back.
        addToAnswer("api/hot/recommend.json", null, "subs", "{\"cid\":31,\"title\":\"萌宠\"}",
                "{\"cid\":32,\"title\":\"美食\"}", "{\"cid\":33,\"title\":\"旅行\"}", "{\"cid\":34,\"title\":\"音乐\"}");
        HanjuHomeActivity home = openHome();
        // hot_rl is the bottom 热门 tab, the same view young mode hides.
        home.findViewById(R.id.hot_rl).performClick();
        run(2000);

        RecommendHotVideoFragment hot = fragment(home, RecommendHotVideoFragment.class);
        List<String> texts = shownTexts(hot.getView(), new ArrayList<>());
        assertTrue(texts.containsAll(List.of("推荐", "关注", "搞笑", "竖屏")));
        assertTrue(shownTexts(fragment(home, HotVideoRecommendFragment.class).getView(), new ArrayList<>()).contains("短视频 1"));

        // Each top title shows its own fragment: 关注 the author feed, 竖屏 the vertical full-screen
        // feed.
        tapText(hot.getView(), "关注");
        run(2000);
        assertTrue(shownTexts(fragment(home, HotAuthorVideoFragment.class).getView(), new ArrayList<>()).contains("作者 1"));

        tapText(hot.getView(), "竖屏");
        run(2000);
        assertTrue(shownTexts(fragment(home, HotVerticalFullScreenVideoFragment.class).getView(), new ArrayList<>()).contains("短视频 1"));

        // a column's sub-column opens on its own page with its videos
        tapText(hot.getView(), "萌宠");
        // Robolectric only records started activities. The intent is taken from the recorder, and
        // the column page is then built from it by hand.
        Intent sub = shadowOf(home).getNextStartedActivity();
        assertEquals(31, sub.getIntExtra("cid", -1));
        HotSubCategoryVideoActivity column = Robolectric.buildActivity(HotSubCategoryVideoActivity.class, sub).setup().get();
        run(2000);
        assertTrue(shownTexts(column.getWindow().getDecorView(), new ArrayList<>()).containsAll(List.of("萌宠", "短视频 1")));
    }

    @Test
    public void leavingTheFullScreenColumnPutsBackAWhiteNavigationBar() throws Exception {
        HanjuHomeActivity home = openHome();
        // The bar is set white first so the test can tell that leaving 竖屏, which turns it black,
        // restores the earlier colour.
        home.getWindow().setNavigationBarColor(Color.WHITE);
        home.findViewById(R.id.hot_rl).performClick();
        run(2000);
        RecommendHotVideoFragment hot = fragment(home, RecommendHotVideoFragment.class);
        tapText(hot.getView(), "竖屏");
        run(2000);
        assertEquals(Color.BLACK, home.getWindow().getNavigationBarColor());

        // Switching to the bottom 推荐 tab leaves the full-screen column and should put the white
        // bar back.
        home.findViewById(R.id.recommend_ll).performClick();
        run(2000);
        assertEquals(Color.WHITE, home.getWindow().getNavigationBarColor());
    }
}
