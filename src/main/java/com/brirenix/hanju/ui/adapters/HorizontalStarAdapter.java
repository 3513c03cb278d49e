/*
 * Shows a horizontal strip of star avatars plus one "all stars" cell that opens
 * FansAssistActivity. If followed stars exist, they are listed with the "all stars" cell at the
 * end. Otherwise recommended stars are listed with that cell first. If both lists are empty,
 * nothing is shown. getItemCount and onBindViewHolder must agree on this layout, since one holder
 * type draws both kinds of cell.
 */
package com.brirenix.hanju.ui.adapters;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.common.ActivityNavigator;
import com.brirenix.hanju.common.ColorUtils2;
import com.brirenix.hanju.model2.data.parse.SvrStar;
import com.brirenix.hanju.util.res.DimenUtils;
import com.brirenix.hanju.ui.activity.FansAssistActivity;
import com.brirenix.hanju.ui.activity.StarDetailActivity;
import com.bsy.hz.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

public class HorizontalStarAdapter extends RecyclerView.Adapter<HorizontalStarAdapter.HorizontalStarViewHolder> {

    @NonNull
    private List<SvrStar> mRcmdStars = new ArrayList<>();
    @NonNull
    private List<SvrStar> mFollowStars = new ArrayList<>();

    @Override
    public int getItemCount() {
        // Followed stars take priority. With 3 followed the count is 4 (three stars plus the
        // trailing cell). With none followed and 5 recommended the count is 6. With both lists
        // empty the count is 0.
        int itemCount = 0;
        if (!mFollowStars.isEmpty()) {
            itemCount = mFollowStars.size() + 1;
        } else if (!mRcmdStars.isEmpty()) {
            itemCount = mRcmdStars.size() + 1;
        }
        return itemCount;
    }

    public void setData(List<SvrStar> recommendStars, List<SvrStar> followStars) {
        // Both lists are dereferenced with isEmpty, so callers must pass non-null lists, as the
        // field annotations state.
        mRcmdStars = recommendStars;
        mFollowStars = followStars;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull HorizontalStarViewHolder holder, int position) {
        if (!mFollowStars.isEmpty()) {
            // Position equal to the followed-list size is the extra trailing slot. For 3 followed
            // stars, position 3 shows the "all stars" cell.
            if (position != mFollowStars.size()) {
                holder.bindStar(mFollowStars, position, true);
            } else {
                holder.bindMore();
            }
        } else if (!mRcmdStars.isEmpty()) {
            if (position == 0) {
                holder.bindMore();
            } else {
                // Shifts the position by one because slot 0 holds the "all stars" cell: position 1
                // shows recommended star 0.
                holder.bindStar(mRcmdStars, position - 1, false);
            }
        }
    }

    @NonNull
    @Override
    public HorizontalStarViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.star_fragment_hot_star_layout, parent, false);
        return new HorizontalStarViewHolder(itemView);
    }


    class HorizontalStarViewHolder extends RecyclerView.ViewHolder {
        private ImageView headView;
        private TextView nameView;

        public HorizontalStarViewHolder(@NonNull View itemView) {
            super(itemView);
            headView = itemView.findViewById(R.id.head_iv);
            nameView = itemView.findViewById(R.id.name_tv);
        }

        public void bindMore() {
            // Cancels any avatar load left on a recycled holder, so a pending star image cannot
            // overwrite the "all stars" icon.
            Glide.with(itemView.getContext()).clear(headView);
            nameView.setText(DimenUtils.getString(R.string.star_all));
            headView.setImageResource(R.mipmap.more_hot_star_icon);
            // The click listener is reset on every bind because the same holder may have shown a
            // star cell before.
            itemView.setOnClickListener(v -> {
                ActivityNavigator.startActivity(v, FansAssistActivity.class);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }

        public void bindStar(List<SvrStar> starList, int position, boolean isFollow) {
            SvrStar star = starList.get(position);

            Glide.with(headView.getContext()).load(star.getThumb()).apply(RequestOptions.circleCropTransform()).into(headView);
            nameView.setText(star.getName());
            nameView.setTextColor(ColorUtils2.getColor(R.color.title2_color_333333_dark_cccccc));
            itemView.setOnClickListener(v -> {
                Bundle bundle = new Bundle();
                bundle.putInt("starId", star.getSid());
                // The click_type extra records which list the tapped star came from.
                bundle.putString("click_type", isFollow ? "my_idol" : "home_rank");
                bundle.putString("source", "明星首页");
                ActivityNavigator.startActivity(v, StarDetailActivity.class, bundle);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }

    }
}
