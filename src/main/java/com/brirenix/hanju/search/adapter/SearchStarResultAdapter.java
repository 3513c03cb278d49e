package com.brirenix.hanju.search.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.common.ColorUtils2;
import com.brirenix.hanju.model2.data.entity.follow.StarFollowHelper;
import com.brirenix.hanju.model2.data.parse.SvrStar;
import com.brirenix.hanju.model2.data.parse.json.FansCountCalculator;
import com.brirenix.hanju.report.event.EventBuilder;
import com.brirenix.hanju.tv_library.common.NumberFormatter;
import com.brirenix.hanju.ui.activity.StarDetailActivity;
import com.bsy.hz.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists star search results, each row with a follow toggle; rows report clicks to analytics with
 * the current source and keyword.
 */
public class SearchStarResultAdapter extends RecyclerView.Adapter<SearchStarResultAdapter.StarViewHolder> {

    private Context mContext;

    private String mSource = "";
    private String mKeyword = "";
    private List<SvrStar> mStarList = new ArrayList<>();


    private FollowCallback mCallback;

    public  SearchStarResultAdapter(Context context) {
        mContext = context;
    }
    @Override
    public int getItemCount() {
        // The list can be null after setSearchResult(null), so an empty adapter reports zero rows.
        return mStarList == null ? 0 : mStarList.size();
    }

    public void setFollowCallback(FollowCallback callback) {
        mCallback = callback;
    }

    public void setKeyword(String keyword){
        mKeyword = keyword;
    }
    /**
     * The given list is kept by reference, not copied; clearing the old list first empties
     * whatever the caller passed last time, so callers must not reuse that list.
     */
    public void setSearchResult(List<SvrStar> stars) {
        if (mStarList != null) {
            mStarList.clear();
        }
        mStarList = stars;
        notifyDataSetChanged();
    }

    public void setSource(String source){
        mSource = source;
    }

    private void SSDClickSearchResult(int position,String actionArea) {
        EventBuilder click = EventBuilder.create("search_result_click");
        click.put("source", mSource);
        click.put("keyword", mKeyword);
        click.put("index", "明星" + position);
        click.put("tab", "旧版明星搜索结果页");
        click.put("action_area", actionArea);
        click.track();
    }

    @Override
    public void onBindViewHolder(@NonNull StarViewHolder holder, int position) {
        // Positions sent to analytics are 1-based: row 0 is reported as "明星1".
        holder.bind(mStarList.get(position), position+1);
    }

    @NonNull
    @Override
    public StarViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_result_item_layout, parent, false);
        StarViewHolder viewHolder = new StarViewHolder(view);
        return viewHolder;
    }

    class StarViewHolder extends RecyclerView.ViewHolder {
        ImageView avatar;
        TextView nameView;
        TextView fansView;
        RelativeLayout followButton;
        View followBackground;
        TextView followText;

        public StarViewHolder(@NonNull View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.avatar_iv);
            nameView = itemView.findViewById(R.id.name_tv);
            fansView = itemView.findViewById(R.id.fans_tv);
            followButton = itemView.findViewById(R.id.follow_btn_rl);
            followBackground = itemView.findViewById(R.id.follow_btn_back_iv);
            followText = itemView.findViewById(R.id.follow_btn_tv1);
        }

        /**
         * A null star leaves the recycled row showing its previous contents and listeners.
         */
        public void bind(SvrStar star, int position) {
            if (star == null) {
                return;
            }
            Glide.with(mContext).load(star.getThumb()).apply(RequestOptions.circleCropTransform()).into(avatar);
            nameView.setText(star.getName());
            // Follow state is read at bind time only; the row is refreshed by a later
            // notifyDataSetChanged, not by the click itself.
            boolean isFollowed = StarFollowHelper.FollowHelper.isFollowed(star.getSid());
            if (isFollowed) {
                followText.setText("已加入");
                followText.setTextColor(ColorUtils2.getColor(R.color.title3_color_444444_dark_999999));
                followBackground.setBackgroundResource(R.mipmap.follow_btn_background);
            } else {
                followText.setText("＋加入");
                followText.setTextColor(ColorUtils2.getColor(R.color.title_color_ff5593_dark_80_ff5593));
                followBackground.setBackgroundResource(R.mipmap.follow_btn_background2);
            }
            int fansNum = FansCountCalculator.calculate(star);
            fansView.setText("粉丝数：" + NumberFormatter.format(fansNum));
            // The listener captures isFollowed from this bind, so a click asks for the opposite
            // state: when followed, onFollowClick gets false.
            followButton.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // The click is reported even when no callback is set.
                    SSDClickSearchResult(position,"加入应援会");
                    if (mCallback != null) {
                        mCallback.onFollowClick(star, !isFollowed);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            // Opens the star detail page with this star's id, then reports the click as "点击明星".
            itemView.setOnClickListener(v->{
                Intent intent = new Intent();
                intent.setClass(mContext, StarDetailActivity.class);
                intent.putExtra("starId", star.getSid());
                intent.putExtra("click_type", "search");
                intent.putExtra("source", "旧版明星搜索结果页");
                mContext.startActivity(intent);
                SSDClickSearchResult(position,"点击明星");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }
    }

    public interface FollowCallback {
        void onFollowClick(SvrStar star, boolean isFollow);
    }
}
