/*
 * Binds a RecommendTileChangeAdapter to series s0 to sN-1 and, through its change listener,
 * records the sids of each group handed out when the 换一组 row (change_ll) is clicked. With eight
 * series the first two clicks must give s6,s7,s0..s3 and then s4..s7,s0,s1. So the adapter
 * continues after the six already on the tiles and wraps around the list. With six series the row
 * is GONE.
 */
package com.brirenix.hanju.ui.adapters.hanjutab;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.FrameLayout;

import com.brirenix.hanju.model.db.SeriesView2;
import com.bsy.hz.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * A tile block of the 推荐 and 韩剧 tabs shows six series; its 换一组 row hands the
 * next six to the tiles, taking from the head again once the list runs out, and is hidden when
 * there is nothing else to show.
 */
@RunWith(RobolectricTestRunner.class)
public class RecommendTileChangeAdapterTest {

    /**
     * Groups in the order the listener received them; JUnit makes a new test instance for each
     * test, so tests never see each other's groups.
     */
    private final List<List<String>> mGroups = new ArrayList<>();

    @Test
    public void eachTapGivesTheNextSixWrappingToTheHead() {
        // With eight series the first six fill the tiles and two are left over, so the row must be
        // shown.
        View changeRow = bind(8);
        assertEquals(View.VISIBLE, changeRow.getVisibility());

        changeRow.performClick();
        changeRow.performClick();

        assertEquals(List.of("s6", "s7", "s0", "s1", "s2", "s3"), mGroups.get(0));
        assertEquals(List.of("s4", "s5", "s6", "s7", "s0", "s1"), mGroups.get(1));
    }

    @Test
    public void sixOrFewerSeriesHideTheRow() {
        // Six series exactly fill one group, leaving nothing else to show.
        assertEquals(View.GONE, bind(6).getVisibility());
    }

    private View bind(int count) {
        ArrayList<SeriesView2> list = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            SeriesView2 series = new SeriesView2();
            series.setSid("s" + i);
            list.add(series);
        }
        RecommendTileChangeAdapter adapter = new RecommendTileChangeAdapter();
        adapter.setData(list);
        adapter.setChangeListener(group -> {
            List<String> sids = new ArrayList<>();
            for (SeriesView2 series : group) {
                sids.add(series.getSid());
            }
            mGroups.add(sids);
        });
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        // View type 0 and position 0 build and bind the single row directly, without a
        // RecyclerView.
        RecommendTileChangeAdapter.ChangeViewHolder holder = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(holder, 0);
        return holder.itemView.findViewById(R.id.change_ll);
    }
}
