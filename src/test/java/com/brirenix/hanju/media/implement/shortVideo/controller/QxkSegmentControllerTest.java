/*
 * Builds a QxkSegmentController from the application context and feeds it a VideoInfo with three
 * segment titles, position 1 and translation not done. It reads the controller's RecyclerView rows
 * by creating and binding view holders directly, with no layout pass. A later updateSegments call
 * with the done flag set shrinks the list by its extra row.
 */
package com.brirenix.hanju.media.implement.shortVideo.controller;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.tv.info.VideoInfo;
import com.bsy.hz.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Segment picker: a row per segment, the playing one marked, a "translating" row until done. */
@RunWith(RobolectricTestRunner.class)
public class QxkSegmentControllerTest {

    @Test
    public void listsSegmentsAndATranslatingRowUntilTranslationIsDone() {
        QxkSegmentController controller = new QxkSegmentController(RuntimeEnvironment.getApplication());
        VideoInfo info = new VideoInfo();
        // Position 1 is the second segment, so row 1 takes the marked colour 0xFFFF5593 while row
        // 0 stays white.
        info.position = 1;
        info.extras.putStringArray("extra_qxk_segment_list", new String[]{"第1段", "第2段", "第3段"});
        info.extras.putBoolean("extra_tran_done", false);
        controller.updateInfoOnInit(info);

        RecyclerView list = controller.findViewById(R.id.fragments_rv);
        RecyclerView.Adapter adapter = list.getAdapter();
        // Three segments plus one translating row gives 4.
        assertEquals(4, adapter.getItemCount());
        assertEquals(0xFFFF5593, textOf(list, adapter, 1).getCurrentTextColor());
        assertEquals(0xFFFFFFFF, textOf(list, adapter, 0).getCurrentTextColor());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.qxk_select_translating),
                textOf(list, adapter, 3).getText().toString());

        // With true as the second argument, the translating row is dropped, leaving the 3
        // segments.
        controller.updateSegments(new String[]{"第1段", "第2段", "第3段"}, true, false, 2);
        assertEquals(3, adapter.getItemCount());
    }

    @SuppressWarnings("unchecked")
    private static TextView textOf(RecyclerView list, RecyclerView.Adapter adapter, int position) {
        // Creates a holder of the row's own view type and binds it, so rows that were never laid
        // out can still be read.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView.findViewById(R.id.title_tv);
    }
}
