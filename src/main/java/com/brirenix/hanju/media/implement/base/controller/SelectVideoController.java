/*
 * Episode picker shown over the player. init copies the position, per-episode states, numbers and
 * titles out of VideoInfo and picks either the single-column variety list or the four-column grid.
 * Each list has its own SelectAdapter, but both read the same shared arrays and the isArts flag.
 * show scrolls the active list to the current episode. A tap on an enabled episode updates the
 * selection, hides the picker and reports the position through the callback as event 13. initViews
 * must run before init, because init touches both adapters.
 */
package com.brirenix.hanju.media.implement.base.controller;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.media.MediaUtils;
import com.brirenix.hanju.media.SimpleGridDecoration;
import com.brirenix.hanju.tracker.EventTracker;
import com.brirenix.hanju.tv_library.common.StringUtils;
import com.brirenix.hanju.ui.widgets.ScrollCenterLinearLayoutManager;
import com.brirenix.tv.controller.base.BaseController;
import com.brirenix.tv.info.VideoInfo;
import com.bsy.hz.R;

public class SelectVideoController extends BaseController {

    /**
     * Index of the playing episode; it doubles as the adapter position, so it has to stay within
     * itemStates.
     */
    private int currentPosition = 0;
    /**
     * Per-episode state: 1 marks a new episode, 2 one that cannot be chosen, and any other value a
     * normal one.
     */
    private int[] itemStates = new int[0];
    private int[] episodeNumbers = new int[0];
    private String[] episodeTitles = new String[0];

    private ScrollCenterLinearLayoutManager artsLayoutManager;
    private GridLayoutManager gridLayoutManager;
    private RecyclerView artsList;
    private RecyclerView seriesList;

    private boolean isArts;
    private VideoInfo videoInfo;

    public SelectVideoController(Context context) {
        super(context);
    }

    public SelectVideoController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SelectVideoController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void init(VideoInfo videoInfo) {
        currentPosition = videoInfo.position;
        // These are references to VideoInfo's arrays, not copies, so clearing a new mark on click
        // also changes videoInfo.states.
        itemStates = videoInfo.states;
        episodeNumbers = videoInfo.serialNos;
        episodeTitles = videoInfo.episodeNameArray;
        this.videoInfo = videoInfo;

        // Without a sid the grid is used whatever the content is.
        if (StringUtils.isEmpty(videoInfo.sid)) {
            isArts = false;
            artsList.getAdapter().notifyDataSetChanged();
            seriesList.getAdapter().notifyDataSetChanged();
            seriesList.setVisibility(VISIBLE);
            artsList.setVisibility(GONE);
            return;
        }
        // Reads episodeNumbers[0], so a non-empty sid needs at least one episode number, or this
        // throws ArrayIndexOutOfBoundsException.
        isArts = MediaUtils.isVarietyShow(videoInfo.sid, episodeNumbers[0]);
        if (isArts) {
            artsList.getAdapter().notifyDataSetChanged();
            // Jumps to the current item at once; show later centers it smoothly.
            artsList.scrollToPosition(currentPosition);
            artsList.setVisibility(VISIBLE);
            seriesList.setVisibility(GONE);
        } else {
            seriesList.getAdapter().notifyDataSetChanged();
            seriesList.setVisibility(VISIBLE);
            artsList.setVisibility(GONE);
        }
    }

    @Override
    protected void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.video_select_controller, this);

        isArts = false;
        // The null checks stop the lists and their decorations from being built a second time if
        // initViews runs again.
        if (seriesList == null) {
            setupSeriesList(4);
        }
        if (artsList == null) {
            setupArtsList();
        }
    }

    @Override
    protected int configInfoFlag() {
        return 1;
    }

    @Override
    public void show() {
        super.show();
        // 定位当前位置
        if (isArts) {
            artsLayoutManager.smoothScrollToPositionToCenter(artsList, currentPosition);
        } else {
            // The offset puts the current item's top at half the list height, for example 400
            // pixels down on an 800-pixel list.
            gridLayoutManager.scrollToPositionWithOffset(currentPosition, seriesList.getHeight() / 2);
        }
    }

    private void setupSeriesList(int spanCount) {
        seriesList = (RecyclerView) findViewById(R.id.series_video_select_recycler_view);
        gridLayoutManager = new GridLayoutManager(getContext(), spanCount);
        seriesList.setLayoutManager(gridLayoutManager);
        SelectAdapter adapter = new SelectAdapter();
        seriesList.setAdapter(adapter);
        RecyclerView.ItemDecoration itemDecoration = new SimpleGridDecoration(spanCount);
        seriesList.addItemDecoration(itemDecoration);
    }

    private void setupArtsList() {
        artsList = (RecyclerView) findViewById(R.id.arts_video_select_recycler_view);
        artsLayoutManager = new ScrollCenterLinearLayoutManager(artsList.getContext(), RecyclerView.VERTICAL, false);
        artsList.setLayoutManager(artsLayoutManager);
        SelectAdapter adapter = new SelectAdapter();
        artsList.setAdapter(adapter);
        RecyclerView.ItemDecoration itemDecoration = new SimpleGridDecoration(1);
        artsList.addItemDecoration(itemDecoration);
    }

    private class SelectAdapter extends RecyclerView.Adapter<SelectAdapter.SelectViewHolder> {

        public class SelectViewHolder extends RecyclerView.ViewHolder {

            public TextView numberTV;
            public ImageView newIV;

            public SelectViewHolder(View view) {
                super(view);
                numberTV = (TextView) view.findViewById(R.id.video_download_number_tv);
                newIV = (ImageView) view.findViewById(R.id.video_download_new_iv);
            }
        }

        /**
         * The view type follows isArts, so every row uses either the variety layout (1) or the
         * grid cell (0).
         */
        @Override
        public int getItemViewType(int position) {
            return isArts ? 1 : 0;
        }

        @Override
        public SelectViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

            View view;
            if (viewType == 1) {
                view = View.inflate(viewGroup.getContext(), R.layout.item_varitey_selection, null);
            } else {
                view = View.inflate(viewGroup.getContext(), R.layout.video_download_view_holder, null);
            }

            final SelectViewHolder viewHolder = new SelectViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(SelectViewHolder viewHolder, final int position) {
            if (isArts) {
                // Variety rows show the episode title and fall back to its number when the title
                // is empty, so episodeTitles must be as long as itemStates.
                String title = episodeTitles[position];
                viewHolder.numberTV.setText(StringUtils.isEmpty(title) ? "" + episodeNumbers[position] : title);
            } else {
                viewHolder.numberTV.setText(String.valueOf(episodeNumbers[position]));
            }
            viewHolder.numberTV.setBackgroundResource(R.drawable.video_button_selector);
            if (itemStates[position] == 1) { // new
                viewHolder.newIV.setVisibility(View.VISIBLE);
            } else {
                viewHolder.newIV.setVisibility(View.GONE);
            }
            // Color priority: the current episode wins even if its state is 2, then un-clickable,
            // then white.
            if (position == currentPosition) {
                viewHolder.numberTV.setTextColor(getResources().getColor(R.color.selected_theme_color));
            } else if (itemStates[position] == 2) { // un clickable
                viewHolder.numberTV.setTextColor(getResources().getColor(R.color.un_clickable_text));
            } else {
                viewHolder.numberTV.setTextColor(getResources().getColor(R.color.white));
            }
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps on the current episode or an un-clickable one are ignored.
                    if (currentPosition == position) {
                        return;
                    }

                    if (itemStates[position] != 2) {
                        currentPosition = position;
                        if (itemStates[position] == 1) {
                            itemStates[position] = 0;
                        }
                        // Redraws every row so the old and new selection colors and the cleared
                        // new mark all show.
                        notifyDataSetChanged();
                        // Without a callback, the selection changes locally but the picker stays
                        // open and nothing is reported or tracked.
                        if (mCallback != null) {
                            hide();
                            Bundle bundle = new Bundle();
                            bundle.putInt("position", position);
                            mCallback.onEvent(13, bundle);

                            EventTracker.ClickTracker.trackClick(videoInfo, "选集切换", "选集", new int[0]);
                        }
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // The count comes from itemStates; episodeNumbers must be at least this long, or
            // binding throws.
            return itemStates.length;
        }
    }
}
