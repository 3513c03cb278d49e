/*
 * Shows one full-width row holding a horizontal strip of stars, built from a recommended list and
 * a followed list. The outer adapter always reports exactly one item. Its view holder creates its
 * own horizontal RecyclerView and HorizontalStarAdapter. On each bind it passes both lists to that
 * inner adapter. It also swaps the title header for a top spacer when the followed list is empty.
 * setStarData replaces both lists and calls notifyDataSetChanged, which re-runs bindData so the
 * new lists reach the inner adapter.
 */
package com.brirenix.hanju.ui.adapters.sub;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.brirenix.hanju.model2.data.parse.SvrStar;
import com.brirenix.hanju.util.res.DimenUtils;
import com.brirenix.hanju.ui.adapters.HorizontalStarAdapter;
import com.bsy.hz.R;

import java.util.ArrayList;
import java.util.List;

/**
 * My follow star adapter.
 */
public class MyFollowStarAdapter extends DelegateAdapter.Adapter<MyFollowStarAdapter.StarFollowViewHolder> {
    /**
     * Neither list is ever null, because setStarData substitutes an empty list for null; this lets
     * bindData call isEmpty without checks. The caller's lists are stored as given, not copied.
     */
    @NonNull
    private List<SvrStar> mRcmdStars = new ArrayList<>();
    @NonNull
    private List<SvrStar> mFollowStars = new ArrayList<>();

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return new LinearLayoutHelper();
    }

    /**
     * Both lists are replaced together. Either argument may be null, and a null argument becomes
     * an empty list.
     */
    public void setStarData(List<SvrStar> rcmdStars, List<SvrStar> followStars) {
        mRcmdStars = rcmdStars == null ? new ArrayList<>() : rcmdStars;
        mFollowStars = followStars == null ? new ArrayList<>() : followStars;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(StarFollowViewHolder holder, int position) {
        holder.bindData();
    }

    @Override
    public StarFollowViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_star_follow_layout, parent, false);
        StarFollowViewHolder viewHolder = new StarFollowViewHolder(view);
        return viewHolder;
    }

    @Override
    public int getItemCount() {
        // The whole strip counts as a single cell, whatever the list sizes. The row is bound even
        // when both lists are empty; in that case the spacer is shown and the title is hidden.
        return 1;
    }

    class StarFollowViewHolder extends RecyclerView.ViewHolder {
        private RecyclerView recyclerView;
        private HorizontalStarAdapter starAdapter;
        private LinearLayoutManager layoutManager;
        private RelativeLayout titleLayout;
        private ImageView titleIcon;
        private TextView titleText;
        private View marginTopView;

        /**
         * The inner adapter and layout manager are created once per holder, so a rebind only
         * pushes new data into them and does not rebuild the strip.
         */
        StarFollowViewHolder(View view) {
            super(view);
            recyclerView = view.findViewById(R.id.horizontal_recycler);
            titleLayout = view.findViewById(R.id.star_title_rl);
            titleIcon = view.findViewById(R.id.star_title_iv);
            titleText = view.findViewById(R.id.star_title_tv);
            marginTopView = view.findViewById(R.id.margin_top_v);
            starAdapter = new HorizontalStarAdapter();
            layoutManager = new LinearLayoutManager(view.getContext(), RecyclerView.HORIZONTAL, false);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(starAdapter);
        }

        public void bindData() {
            // For example, an empty followed list makes the spacer VISIBLE and the title GONE; a
            // non-empty followed list does the reverse.
            marginTopView.setVisibility(mFollowStars.isEmpty() ? View.VISIBLE : View.GONE);
            titleLayout.setVisibility(mFollowStars.isEmpty() ? View.GONE : View.VISIBLE);
            titleIcon.setImageResource(R.mipmap.star_join_icon);
            titleText.setText(DimenUtils.getString(R.string.my_follow_star));
            starAdapter.setData(mRcmdStars, mFollowStars);
        }
    }
}
