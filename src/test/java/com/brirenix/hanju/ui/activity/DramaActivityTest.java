/*
 * Serves a drama-list answer from a temporary folder through ApiStandIn, points ServiceFactory at
 * it, then opens DramaActivity for list 7 and checks what it shows. open writes the answer with
 * the chosen grade before building the activity and polls until the title is filled in. findList
 * then digs the series RecyclerView out of the fragment container so its item count can be
 * checked.
 */
package com.brirenix.hanju.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.network.ServiceFactory;
import com.bsy.hz.R;
import com.bsy.hz.server.ApiStandIn;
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

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * A drama list: the page loads the list the intent names and shows its album and series;
 * a collectable (grade 1) list offers the collect button, a plain (grade 0) one doesn't.
 */
@RunWith(RobolectricTestRunner.class)
public class DramaActivityTest {

    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    private ApiStandIn mStandIn;
    /**
     * The folder ApiStandIn answers from; open writes the detail answer into it under
     * api/drama_list before each activity is built.
     */
    private File mData;

    @Before
    public void setUp() throws Exception {
        AppContextHolder.getInstance().init(RuntimeEnvironment.getApplication());
        mData = mFolder.newFolder();
        mStandIn = new ApiStandIn(0, mData);
        mStandIn.start();
        // Pointed at the ApiStandIn URL before any activity is built, so the page's request goes
        // there.
        ServiceFactory.resetBaseUrl(mStandIn.getUrl());
    }

    @After
    public void tearDown() {
        // Stopped after each test; setUp starts a fresh one over a fresh folder.
        mStandIn.stop();
    }

    private DramaActivity open(int grade) throws Exception {
        File answer = new File(mData, "api/drama_list/detail.json");
        answer.getParentFile().mkdirs();
        // The album is the same each time except for grade, where 1 is expected to show the
        // collect button and 0 to hide it; inner 2 is what the page shows as "2部".
        Files.write(answer.toPath(), ("{\"data\":{\"album\":{\"title\":\"冬日剧单\",\"intro\":\"暖心\",\"inner\":2,\"grade\":" + grade
                + ",\"seriesList\":[{\"sid\":\"s1\",\"name\":\"甲\"},{\"sid\":\"s2\",\"name\":\"乙\"}]}}}")
                .getBytes(StandardCharsets.UTF_8));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DramaActivity.class).putExtra("aid", 7);
        DramaActivity activity = Robolectric.buildActivity(DramaActivity.class, intent).setup().get();
        TextView title = activity.findViewById(R.id.drama_list_title);
        // Waits for the answer to reach the title with up to 100 rounds of idle and a 50 ms sleep,
        // about 5 s, stopping once the title has text. Running out does not fail here; the asserts
        // that follow do.
        for (int i = 0; i < 100 && title.getText().length() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // One more idle so that work posted while the title was being set also runs.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Depth-first search for the first RecyclerView at or under view. It returns null when there
     * is none, which makes the caller fail on getAdapter().
     */
    private RecyclerView findList(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                RecyclerView found = findList(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void aCollectableListShowsItsAlbumAndSeries() throws Exception {
        DramaActivity activity = open(1);

        assertEquals("冬日剧单", ((TextView) activity.findViewById(R.id.drama_list_title)).getText().toString());
        assertEquals("2部", ((TextView) activity.findViewById(R.id.drama_list_num)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.drama_list_collect_rl).getVisibility());
        RecyclerView list = findList(activity.findViewById(R.id.drama_list_fragment_container));
        // The two entries of the answer's seriesList.
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void aPlainListOffersNoCollect() throws Exception {
        DramaActivity activity = open(0);

        assertEquals("冬日剧单", ((TextView) activity.findViewById(R.id.drama_list_title)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.drama_list_collect_rl).getVisibility());
    }
}
