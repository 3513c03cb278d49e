/*
 * Checks the Intent that VideoJumpViewModel builds to play an episode. Each check reads
 * getJumpIntent straight after the call with no looper drain, so the value must be set
 * synchronously. The first test reads from the extras the series id, episode number, mode 0, the
 * ClickSource's refer and search word, and the block id. It also checks that
 * FLAG_ACTIVITY_NO_ANIMATION is set when the last argument is false and clear when it is true. An
 * empty series id gives an ERROR response with a null message.
 */
package com.brirenix.hanju.model2.lifecycle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.brirenix.hanju.model2.data.bean.ClickSource;
import com.ralmeza.common.network.response.NetworkResponse;
import com.ralmeza.common.network.response.ResponseStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A play request of an episode opens the series page at that episode, with where it came from. */
@RunWith(RobolectricTestRunner.class)
public class VideoJumpViewModelTest {

    @Test
    public void theJumpIntentOpensTheSeriesAtTheEpisode() {
        VideoJumpViewModel viewModel = new VideoJumpViewModel();
        // The ClickSource's first and third values come back as refer and search_word, and the 7
        // comes back as media_block_id.
        viewModel.loadJumpTarget("s42", 3, new ClickSource("history", "sr", "kw"), "剧集详情", 7, false);

        NetworkResponse<Intent> response = viewModel.getJumpIntent().getValue();
        assertEquals(ResponseStatus.SUCCESS, response.status);
        Intent intent = response.data;
        assertEquals("s42", intent.getStringExtra("seriesId"));
        assertEquals(3, intent.getIntExtra("seriesNo", -1));
        assertEquals(0, intent.getIntExtra("mode", -1));
        assertEquals("history", intent.getStringExtra("refer"));
        assertEquals("kw", intent.getStringExtra("search_word"));
        assertEquals(7, intent.getIntExtra("media_block_id", -1));
        // a jump within the same screening opens without the page animation
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NO_ANIMATION) != 0);

        // An episode number of -1 leaves the seriesNo extra out entirely, and true as the last
        // argument drops the no-animation flag.
        viewModel.loadJumpTarget("s42", -1, new ClickSource("history"), "剧集详情", 7, true);
        intent = viewModel.getJumpIntent().getValue().data;
        assertFalse(intent.hasExtra("seriesNo"));
        assertEquals(0, intent.getFlags() & Intent.FLAG_ACTIVITY_NO_ANIMATION);
    }

    @Test
    public void noSeriesAnswersAnErrorWithoutMessage() {
        VideoJumpViewModel viewModel = new VideoJumpViewModel();
        viewModel.loadJumpTarget("", 1, new ClickSource("history"), "剧集详情", -1, false);

        NetworkResponse<Intent> response = viewModel.getJumpIntent().getValue();
        assertEquals(ResponseStatus.ERROR, response.status);
        assertEquals(null, response.message);
    }
}
