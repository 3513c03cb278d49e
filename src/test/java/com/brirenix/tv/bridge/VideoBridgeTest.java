/*
 * Plays two episodes through a VideoBridge on a GestureVideoView backed by Robolectric's
 * ShadowMediaPlayer. It checks that the bridge asks its data source for the next episode when one
 * ends, and stops after the last. TwoEpisodes answers each load at once and records the indexes
 * asked for. ShadowMediaPlayer is given a 60-second length for each episode address, so the player
 * prepares and completes on the looper's clock. The find helper locates the state controller in
 * the view tree for the final check.
 */
package com.brirenix.tv.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.brirenix.tv.config.VideoConfig;
import com.brirenix.tv.controller.twin.TwinBottomController;
import com.brirenix.tv.controller.twin.TwinStateController;
import com.brirenix.tv.controller.twin.TwinTopController;
import com.brirenix.tv.data.parse.VideoPiece;
import com.brirenix.tv.info.VideoInfo;
import com.brirenix.tv.view.GestureVideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** An episode plays through the player view and its bridge, then the next one follows. */
@RunWith(RobolectricTestRunner.class)
public class VideoBridgeTest {

    /**
     * Each episode's length in ms. Idling for this plus one second carries playback past the end.
     */
    private static final int EPISODE_MS = 60_000;

    /** Two episodes of a series, each one address; the first is the one the data starts with. */
    private static class TwoEpisodes implements VideoBridge.DataSource {
        /**
         * Indexes passed to loadVideo, in call order.
         */
        final List<Integer> requested = new ArrayList<>();
        /**
         * The last info built by loadVideo, returned by getCurrentInfo.
         */
        VideoInfo current;

        @Override
        public VideoInfo getCurrentInfo() {
            return current;
        }

        @Override
        public void loadVideo(int index, int level, VideoBridge.SourceCallback callback) {
            requested.add(index);
            // A negative index is treated as the first episode. The bridge's opening load passes
            // -1, as the assertion below expects.
            int i = index < 0 ? 0 : index;
            VideoInfo info = new VideoInfo();
            info.sid = "s1";
            info.title = "第" + (i + 1) + "集";
            info.currentIndex = i;
            // Only the first episode has a next one; -1 marks the last.
            info.nextIndex = i == 0 ? 1 : -1;
            current = info;
            VideoPiece piece = new VideoPiece();
            piece.setUrl(url(i));
            // One piece with the episode's address is handed back before loadVideo returns.
            callback.onSourceReady(info, Collections.singletonList(piece));
        }
    }

    /**
     * Builds the address for an episode index; for example, index 1 gives e1.mp4. The same form is
     * registered with ShadowMediaPlayer, so the player finds its media info.
     */
    private static String url(int index) {
        return "http://localhost/e" + index + ".mp4";
    }

    @Test
    public void playsTheEpisodeThenTheNextAndEndsAfterTheLast() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        for (int i = 0; i < 2; i++) {
            // Registered before any player exists: 60000 ms long, with no preparation delay.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, Uri.parse(url(i)), null),
                    new ShadowMediaPlayer.MediaInfo(EPISODE_MS, 0));
        }
        GestureVideoView view = new GestureVideoView(activity);
        view.addStateController(TwinStateController.class)
                .addTopController(TwinTopController.class)
                .addBottomController(TwinBottomController.class);
        activity.setContentView(view);

        TwoEpisodes episodes = new TwoEpisodes();
        VideoBridge<TwoEpisodes> bridge = new VideoBridge<>(episodes, view, VideoConfig.obtain());
        // start loads the first episode, and idling lets the player prepare and begin.
        bridge.start();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(bridge.isPlaying());
        assertEquals(EPISODE_MS, bridge.getDuration());
        assertEquals("第1集", bridge.getPlayInfo().title);

        // Past the first episode's end, the bridge asks for index 1, the first episode's
        // nextIndex, and plays it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(EPISODE_MS + 1000));

        assertEquals(List.of(-1, 1), episodes.requested);
        assertTrue(bridge.isPlaying());
        assertEquals(1, bridge.getPlayInfo().currentIndex);

        // Past the second episode's end, its nextIndex is -1, so no further load is asked for.
        // Playback stops and the state controller reports completed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(EPISODE_MS + 1000));

        assertFalse(bridge.isPlaying());
        assertTrue(find(view, TwinStateController.class).isCompleted());
    }

    /**
     * Depth-first search that checks the root first and returns the first view of the type, or
     * null when there is none.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
