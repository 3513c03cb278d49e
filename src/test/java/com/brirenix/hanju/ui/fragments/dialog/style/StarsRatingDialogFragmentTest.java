/*
 * Exercises the star rating dialog three ways under Robolectric: opened from a series page whose
 * API says the user has rated before, opened directly with a prior score and then submitted, and
 * the StarRatingBar widget drawn on its own. The first two tests call startStandIn, which starts
 * an ApiStandIn over a temp data folder and points ApiDomain and ServiceFactory at it, then use
 * write to drop JSON answers into that folder. tearDown clears the saved login, and stops the
 * server only when a test started one. Network waits poll the main looper with short sleeps, since
 * responses arrive on other threads.
 */
package com.brirenix.hanju.ui.fragments.dialog.style;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.brirenix.hanju.api.ApiDomain;
import com.brirenix.hanju.app.UserSession;
import com.brirenix.hanju.jump.VideoJumpHelper;
import com.brirenix.hanju.model.net.bean.LoginResult;
import com.brirenix.hanju.network.ServiceFactory;
import com.brirenix.hanju.ui.activity.HanjuDetailActivity;
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter;
import com.brirenix.hanju.ui.widgets.StarRatingBar;
import com.bsy.hz.R;
import com.bsy.hz.server.ApiStandIn;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralmeza.common.base.app.AppContextHolder;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * A series is rated with stars, sent as a score out of 100; a series rated before
 * shows the day of its last rating.
 */
@RunWith(RobolectricTestRunner.class)
public class StarsRatingDialogFragmentTest {

    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    private ApiStandIn mStandIn;

    @After
    public void tearDown() {
        UserSession.clear();
        // The drawing test never calls startStandIn, so the field can still be null here.
        if (mStandIn != null) {
            mStandIn.stop();
        }
    }

    /**
     * Called at the start of a test, before any activity or dialog exists, so the requests they
     * make go to this server.
     */
    private File startStandIn() throws Exception {
        AppContextHolder.getInstance().init(RuntimeEnvironment.getApplication());
        File data = mFolder.newFolder("data");
        mStandIn = new ApiStandIn(0, data);
        mStandIn.start();
        ApiDomain.setDomain(mStandIn.getUrl());
        ServiceFactory.resetBaseUrl(ApiDomain.getDomain());
        return data;
    }

    /**
     * Creates missing parent folders so nested API paths can be written; Files.writeString encodes
     * UTF-8, which keeps the Chinese series name intact.
     */
    private static void write(File data, String path, String json) throws Exception {
        File file = new File(data, path);
        file.getParentFile().mkdirs();
        Files.writeString(file.toPath(), json);
    }

    @Test
    public void aRatedSeriesShowsTheDayItWasRated() throws Exception {
        File data = startStandIn();
        write(data, "api/series/detail.json", "{\"series\":{\"sid\":\"s1\",\"name\":\"示例剧 1\",\"rank\":85}}");
        // rated is 1 with a score and a time in epoch milliseconds; the dialog's last-rating line
        // is expected to show the day taken from ratingTime.
        write(data, "api/rating/query.json", "{\"rated\":1,\"rating\":{\"score\":80,\"ratingTime\":1700049600000}}");
        // A saved login, so the page can query this user's earlier rating.
        UserSession.saveLoginResult(new Gson().fromJson("{\"uid\":\"7\",\"token\":\"t\"}", LoginResult.class));

        // the series page's score, as a home feed cover opens the page
        Intent intent = VideoJumpHelper.createIntent(RuntimeEnvironment.getApplication()).putExtra("seriesId", "s1");
        HanjuDetailActivity activity = Robolectric.buildActivity(HanjuDetailActivity.class, intent).setup().get();
        // play_rl becoming enabled is taken as the sign that the detail load has finished; up to
        // 100 rounds of about 50 ms each.
        for (int i = 0; i < 100 && !activity.findViewById(R.id.play_rl).isEnabled(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        activity.findViewById(R.id.rating_ll).performClick();
        String tag = StarsRatingDialogFragment.class.getName();
        // The dialog is added under its class's full name as the tag, so polling for that tag
        // waits until it has been shown.
        for (int i = 0; i < 100 && activity.getSupportFragmentManager().findFragmentByTag(tag) == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }

        Dialog shown = ((StarsRatingDialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
        assertEquals("已评 (2023-11-15)",
                ((TextView) shown.findViewById(R.id.star_rating_dialog_last_rating_tv)).getText().toString());
    }

    @Test
    public void aChangedRatingIsSubmittedOutOfAHundred() throws Exception {
        File data = startStandIn();

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Bundle args = new Bundle();
        args.putString("sid", "77");
        // starScore is out of 100: 60 shows as 3 stars, as asserted below, which is 20 points per
        // star.
        args.putFloat("starScore", 60f);
        StarsRatingDialogFragment dialog = new DialogFragmentCenter(activity)
                .show(StarsRatingDialogFragment.class, null, args);
        shadowOf(Looper.getMainLooper()).idle();

        Dialog shown = dialog.getDialog();
        StarRatingBar bar = shown.findViewById(R.id.star_rating_dialog_star_rating);
        TextView title = shown.findViewById(R.id.star_rating_dialog_dialog_title_tv);
        TextView submit = shown.findViewById(R.id.star_rating_dialog_submit_tv);
        assertEquals(3f, bar.getScore(), 0.001f);
        // never rated before: the tips, no "last rated" line
        assertEquals(activity.getString(R.string.star_rating_tips), title.getText().toString());
        assertEquals(View.GONE, shown.findViewById(R.id.star_rating_dialog_last_rating_tv).getVisibility());

        bar.setScore(4f);
        // onMove is called by hand after setScore so the dialog reacts as it would to a drag,
        // enabling submit and switching the title to the four-star text.
        dialog.onMove();
        assertTrue(submit.isEnabled());
        assertEquals(activity.getString(R.string.star_rating_four_star), title.getText().toString());

        submit.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Submitting dismisses the dialog and leaves TRUE as its result.
        assertFalse(dialog.isAdded());
        assertEquals(Boolean.TRUE, dialog.getResultFromFrag());

        // The server records each POST body into a JSON array under posted/ plus the request path;
        // the file only appears once the background request lands, hence the wait loop.
        File posted = new File(data, "posted/api/rating/submit.json");
        for (int i = 0; i < 100 && !posted.isFile(); i++) {
            Thread.sleep(50);
        }
        JsonArray bodies = JsonParser.parseString(
                new String(Files.readAllBytes(posted.toPath()), StandardCharsets.UTF_8)).getAsJsonArray();
        JsonObject body = bodies.get(0).getAsJsonObject();
        assertEquals("77", body.get("sid").getAsString());
        // 4 stars at 20 points each gives the 80 that is sent.
        assertEquals(80, body.get("score").getAsInt());
    }

    @Test
    public void aBarOfThreeStarsOutOfTenDrawsTheFirstStarFull() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Three stars over a total score of 10, with the half drawable set to the empty one, so
        // only a truly full star can match the full bitmap.
        StarRatingBar bar = new StarRatingBar(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.starEmpty, "@drawable/star_rating_empty")
                .addAttribute(R.attr.starHalf, "@drawable/star_rating_empty")
                .addAttribute(R.attr.starFull, "@drawable/star_rating_full")
                .addAttribute(R.attr.starTotalNumber, "3")
                .addAttribute(R.attr.totalScore, "10")
                .addAttribute(R.attr.touchable, "true").build());
        // MeasureSpec 0 is UNSPECIFIED in both directions, so the bar takes its own natural size.
        bar.measure(0, 0);
        bar.layout(0, 0, bar.getMeasuredWidth(), bar.getMeasuredHeight());

        List<Bitmap> all = touchAndDraw(bar, bar.getMeasuredWidth());
        // A touch at x=1 falls in the first star and sets one star's worth of the score: 10 / 3,
        // about 3.333.
        List<Bitmap> first = touchAndDraw(bar, 1);
        assertEquals(10f / 3, bar.getScore(), 0.001f);
        // the first star as full as when all three are
        assertSame(all.get(0), first.get(0));
    }

    /** Touches the bar at x and gives the star bitmaps it then draws, left to right. */
    private static List<Bitmap> touchAndDraw(StarRatingBar bar, float x) {
        // An ACTION_UP with downTime, eventTime and meta state all 0, at height 1, so the score
        // depends on x alone.
        bar.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 1, 0));
        List<Bitmap> drawn = new ArrayList<>();
        // This Canvas subclass draws nothing; its drawBitmap only records which bitmaps the bar
        // passes to it, in call order.
        bar.draw(new Canvas() {
            @Override
            public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
                drawn.add(bitmap);
            }
        });
        return drawn;
    }
}
