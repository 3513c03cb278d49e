/*
 * Drives the danmaku send flow on two video pages under Robolectric. Each page test builds the
 * activity from an intent carrying a HotVideoItem as "shortVideo" and advances the main looper
 * until the page is ready. It then hands off to send, which taps the send button, waits for
 * InputDanmakuPFragment, sends "好看", draws the danmaku view to a bitmap and reads back what is
 * visible as "text:priority" strings. Two more tests use DanmakuColorAdapter directly on a bare
 * FragmentActivity. Each test runs with its own AppStarter, created in setUp and stopped in
 * tearDown.
 */
package com.brirenix.hanju.media.danmaku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.brirenix.hanju.media.activity.VideoShortTopPlayActivity;
import com.brirenix.hanju.media.danmaku.bean.SvrDanmakuColor;
import com.brirenix.hanju.media.danmaku.bean.SvrDanmakuConfig;
import com.brirenix.hanju.media.danmaku.view.HJDanmakuView;
import com.brirenix.hanju.media.fragment.VerticalFullScreenVideoPlayFragment;
import com.brirenix.hanju.model.db.bean.HotVideoItem;
import com.brirenix.hanju.module.input.adapters.DanmakuColorAdapter;
import com.brirenix.hanju.module.input.fragment.InputDanmakuPFragment;
import com.brirenix.hanju.ui.activity.VerticalFullScreenVideoActivity;
import com.bsy.hz.AppStarter;
import com.bsy.hz.R;
import com.ralmeza.common.base.app.AppContextHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

/**
 * Sending a danmaku: on the vertical video feed and on the short-video page, the
 * send-danmaku button opens the input, and the text sent goes onto the video's danmaku view as the
 * user's own.
 */
@RunWith(RobolectricTestRunner.class)
public class DanmakuSendTest {

    /**
     * Each test gets a fresh directory, removed afterwards; its "api" subfolder is what the
     * AppStarter is built on.
     */
    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    private AppStarter mStarter;

    @Before
    public void setUp() throws Exception {
        // The application context is registered before the starter and any page is created.
        AppContextHolder.getInstance().init(RuntimeEnvironment.getApplication());
        mStarter = new AppStarter(mFolder.newFolder("api"));
    }

    @After
    public void tearDown() {
        mStarter.stop();
    }

    /**
     * Depth-first search that checks each fragment of fm in turn and then recurses into that
     * fragment's child manager before moving on. It returns the first instance of type, so a
     * fragment nested inside another fragment is found too. It returns null when no manager at any
     * depth holds one.
     */
    private static <T extends Fragment> T find(FragmentManager fm, Class<T> type) {
        for (Fragment fragment : fm.getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
            T child = find(fragment.getChildFragmentManager(), type);
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    @Test
    public void aSentDanmakuGoesOntoTheVideo() throws Exception {
        HotVideoItem item = new HotVideoItem();
        item.setGvid("g001");
        item.setTitle("短视频 1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VerticalFullScreenVideoActivity.class);
        intent.putExtra("shortVideo", item);
        VerticalFullScreenVideoActivity activity = Robolectric.buildActivity(VerticalFullScreenVideoActivity.class, intent)
                .setup().get();
        // Polls for at most 30 rounds, each advancing looper time by 500 ms and sleeping 200 ms of
        // real time so background work can post back. That is about 15 s of looper time and 6 s of
        // wall time at most. If the play fragment never appears the loop just ends, and the later
        // assertions in send are what fail.
        for (int i = 0; i < 30 && find(activity.getSupportFragmentManager(),
                VerticalFullScreenVideoPlayFragment.class) == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(200);
        }

        // List.toString of a single entry gives "[好看:1]": exactly one visible danmaku, with the
        // sent text and priority 1.
        assertEquals("[好看:1]", send(activity, R.id.vertical_full_screen_danmaku_view_id).toString());
    }

    @Test
    public void aDanmakuSentOnTheShortVideoPageGoesOntoItsPlayer() throws Exception {
        HotVideoItem item = new HotVideoItem();
        item.setGvid("g001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoShortTopPlayActivity.class);
        intent.putExtra("shortVideo", item);
        VideoShortTopPlayActivity activity = Robolectric.buildActivity(VideoShortTopPlayActivity.class, intent)
                .setup().get();
        // This page gets a single 500 ms advance and no polling before the send.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        // "发个弹幕吧" under the player
        assertEquals("[好看:1]", send(activity, R.id.danmaku_view_id).toString());
    }

    @Test
    public void aSecondColourListShowsItsOwnColours() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DanmakuColorAdapter adapter = new DanmakuColorAdapter(false);
        // the send view's colours, then a refreshed config
        adapter.setDanmakuColors(colours(0xFF0000)).setDanmakuColors(colours(0x00FF00));
        DanmakuColorAdapter.BaseDanmakuColorViewHolder holder = adapter.createViewHolder(new FrameLayout(activity), 0);
        adapter.bindViewHolder(holder, 0);

        // The expected value is the 0x00FF00 passed in with a full alpha byte. Position 0
        // therefore shows the second list's colour.
        assertEquals(0xFF00FF00, ((GradientDrawable) holder.getMDanmakuColorIV().getDrawable()).getColors()[0]);
    }

    @Test
    public void aSolidColourWithoutItsEndColourIsSelectedOnTap() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SvrDanmakuConfig config = colours(0xFF0000);
        // The single style keeps its start colour but loses its end colour. Binding and tapping
        // must cope with a null end.
        config.getColorStyles().get(0).setEndColor(null);
        DanmakuColorAdapter adapter = new DanmakuColorAdapter(false).setDanmakuColors(config);
        DanmakuColorAdapter.BaseDanmakuColorViewHolder holder = adapter.createViewHolder(new FrameLayout(activity), 0);
        adapter.bindViewHolder(holder, 0);

        holder.getMDanmakuColorIV().performClick();
        // After the tap, DanmakuColorStore reports style 1, the style number colours() gives its
        // only entry.
        assertEquals(1, DanmakuColorStore.getColorStyle());
    }

    /**
     * Builds a config with one style numbered 1 whose start and end colours are both colour.
     * List.of is wrapped in an ArrayList so the list handed over is modifiable.
     */
    private static SvrDanmakuConfig colours(int colour) {
        SvrDanmakuColor style = new SvrDanmakuColor();
        style.setStyle(1);
        style.setStartColor(colour);
        style.setEndColor(colour);
        SvrDanmakuConfig config = new SvrDanmakuConfig();
        config.setColorStyles(new ArrayList<>(List.of(style)));
        return config;
    }

    /** Taps send_danmaku_tv, sends "好看" from the input, and gives what the danmaku view then draws. */
    private static List<String> send(FragmentActivity activity, int danmakuViewId) {
        // The activity's layout must contain send_danmaku_tv. The input fragment shows up only
        // after the looper runs.
        activity.findViewById(R.id.send_danmaku_tv).performClick();
        InputDanmakuPFragment input = null;
        // Tries up to 20 rounds of 100 ms looper time, stopping once the input fragment exists and
        // has its view. If it never appears, assertNotNull reports it.
        for (int i = 0; i < 20 && (input == null || input.getView() == null); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            input = find(activity.getSupportFragmentManager(), InputDanmakuPFragment.class);
        }
        assertNotNull(input);
        ((EditText) input.getView().findViewById(R.id.comment_view_content_et)).setText("好看");
        // The send tap is followed by 500 ms of looper time so the new danmaku reaches the view
        // before it is drawn.
        input.getView().findViewById(R.id.comment_view_send_rl).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        // The danmaku view draws what is due; the one sent is due at once.
        HJDanmakuView view = activity.findViewById(danmakuViewId);
        // Both sizes are clamped to at least 1 because Bitmap.createBitmap rejects a zero width or
        // height, which a view not yet laid out would give.
        view.draw(new Canvas(Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                Bitmap.Config.ARGB_8888)));
        List<String> shown = new ArrayList<>();
        // Read after the draw, so this holds what that draw pass took as current. Each entry
        // becomes text, a colon and its priority.
        for (BaseDanmaku danmaku : view.getCurrentVisibleDanmakus().getCollection()) {
            shown.add(danmaku.text + ":" + danmaku.priority);
        }
        return shown;
    }
}
