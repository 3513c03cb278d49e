/*
 * Builds a four-column vlayout grid of recommended stars, each with an avatar, a name and a follow
 * toggle. Follow state is read from StarFollowHelper on every bind and is shown as joined only for
 * a logged-in user. Tapping the toggle passes the star and the requested state to
 * FollowClickListener. The adapter never changes follow state itself, so the caller must update
 * state and redraw. Tapping anywhere else on the card opens StarDetailActivity.
 */
package com.brirenix.hanju.ui.adapters;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.brirenix.hanju.app.UserSession;
import com.brirenix.hanju.model2.data.entity.follow.StarFollowHelper;
import com.brirenix.hanju.model2.data.parse.SvrStar;
import com.brirenix.hanju.tv_library.view.CornerImageView;
import com.brirenix.hanju.ui.activity.StarDetailActivity;
import com.bsy.hz.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

// 明星助战推荐明星GridAdapter
public class HotStarGridAdapter extends DelegateAdapter.Adapter<HotStarGridAdapter.HotStarGridViewHolder> {

    private List<SvrStar> mHotStars = new ArrayList<>();
    private FollowClickListener mFollowClickListener;


    @Override
    public int getItemCount() {
        // setData ignores a null argument, so the null check here only guards the count.
        return mHotStars == null ? 0 : mHotStars.size();
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        GridLayoutHelper layoutHelper = new GridLayoutHelper(4);
        // With auto-expand off, a last row holding fewer than four stars keeps quarter-width cells
        // instead of stretching them.
        layoutHelper.setAutoExpand(false);
        return layoutHelper;
    }

    public void setData(List<SvrStar> hotStars) {
        if (hotStars != null) {
            // Clears the old list before switching references, unless the caller passed the same
            // list instance.
            if (mHotStars != hotStars) {
                mHotStars.clear();
            }
            // After this assignment the adapter holds the caller's list instance, not a copy.
            mHotStars = hotStars;
        }
        // A null argument keeps the current list but still triggers a redraw.
        notifyDataSetChanged();
    }

    public void setFollowClickListener(FollowClickListener listener) {
        mFollowClickListener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull HotStarGridViewHolder holder, int position) {
        holder.bind(mHotStars.get(position));
    }

    @NonNull
    @Override
    public HotStarGridViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.star_item_layout, parent, false);
        return new HotStarGridViewHolder(root);
    }

    class HotStarGridViewHolder extends RecyclerView.ViewHolder {

        CornerImageView iconView;
        TextView nameView;
        RelativeLayout followButton;
        ImageView followIcon;

        public HotStarGridViewHolder(@NonNull View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.star_icon);
            nameView = itemView.findViewById(R.id.star_name);
            followButton = itemView.findViewById(R.id.follow_btn_rl);
            followIcon = itemView.findViewById(R.id.follow_btn_iv);
        }

        public void bind(final SvrStar star) {
            String imageUrl = star.getThumb();
            Glide.with(iconView.getContext()).load(imageUrl).apply(RequestOptions.circleCropTransform()).into(iconView);
            nameView.setText(star.getName());
            // Read once per bind and captured by the click handler, so the icon and the requested
            // state come from the same snapshot.
            final boolean followed = StarFollowHelper.INSTANCE.isFollowed(star.getSid());
            if (!UserSession.isLogin()) {
                // A logged-out user always sees the not-joined icon, even if the helper reports
                // the star as followed.
                followIcon.setImageResource(R.mipmap.assistance_no_join);
            } else {
                if (followed) {
                    followIcon.setImageResource(R.mipmap.assistance_joined);
                } else {
                    followIcon.setImageResource(R.mipmap.assistance_no_join);
                }
            }
            followButton.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if (mFollowClickListener != null) {
                        // Requests the opposite of the bound state: a followed star sends false,
                        // an unfollowed one sends true. Without a listener the tap is only
                        // tracked.
                        mFollowClickListener.onFollowClick(star, !followed);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // The extras sent here differ from the other star lists only in the click_type
                    // and source values.
                    Intent intent = new Intent(itemView.getContext(), StarDetailActivity.class);
                    intent.putExtra("starId", star.getSid());
                    intent.putExtra("click_type", "fans_assist");
                    intent.putExtra("source", "推荐明星");
                    itemView.getContext().startActivity(intent);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    /**
     * The callback's isFollow argument is the state being requested, not the current one.
     */
    public interface FollowClickListener {
        void onFollowClick(SvrStar star, boolean isFollow);
    }
}
