/*
 * Lays out a series' actors as a five-column vlayout grid section of circular avatars with names;
 * tapping one opens StarDetailActivity for that actor. setData swaps in the caller's list and
 * redraws. onCreateViewHolder records the parent's width, which setViews then passes on to size
 * each avatar before Glide loads the image. vlayout builds the layout helper from the list size at
 * the moment it asks for it, so setting data later does not change that helper's item count.
 */
package com.brirenix.hanju.ui.adapters;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.brirenix.hanju.common.DisplayUtils;
import com.brirenix.hanju.model.db.SvrStarInfo;
import com.brirenix.hanju.util.res.DimenUtils;
import com.brirenix.hanju.ui.activity.StarDetailActivity;
import com.bsy.hz.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

public class SeriesActorAdapter extends DelegateAdapter.Adapter<SeriesActorAdapter.ActorViewHolder> {

    /**
     * Holds the caller's list itself rather than a copy, because setData assigns the reference; a
     * null argument keeps the previous list.
     */
    private List<SvrStarInfo> mList = new ArrayList<>();
    /**
     * Stays 0 until the first view holder is created, and is then taken from parent.getWidth(),
     * which is 0 if the parent has not been laid out yet.
     */
    private int mParentWidth = 0;

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        // Five columns, with the item count taken from mList at call time. The px24 dimension
        // serves as the gap and the left and right margins, and px40 sets the top and bottom
        // margins.
        GridLayoutHelper gridLayoutHelper = new GridLayoutHelper(5, mList.size(), (int)DimenUtils.getDimension(R.dimen.px24_750));
        gridLayoutHelper.setMargin((int)DimenUtils.getDimension(R.dimen.px24_750), (int)DimenUtils.getDimension(R.dimen.px40_750),
                (int)DimenUtils.getDimension(R.dimen.px24_750), (int)DimenUtils.getDimension(R.dimen.px40_750));
        // With auto-expand off, a short last row, for example three actors, keeps fifth-width
        // cells instead of stretching across the row.
        gridLayoutHelper.setAutoExpand(false);
        return gridLayoutHelper;
    }

    public void setData(List<SvrStarInfo> list) {
        if(list != null) {
            this.mList = list;
        }
        // Redraws even when the argument is null, which rebinds the old items.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ActorViewHolder holder, int position) {
        holder.setViews(mList.get(position));
    }

    @Override
    public ActorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The width is captured on each create call, so items bound later use the latest parent
        // width.
        mParentWidth = parent.getWidth();
        return new ActorViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.series_actor_item, parent, false));
    }

    public class ActorViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout mActorLL;
        private ImageView mActorIV;
        private TextView mActorNameTV;

        public ActorViewHolder(View itemView) {
            super(itemView);
            mActorLL = (LinearLayout) itemView.findViewById(R.id.actor_ll);
            mActorIV = (ImageView) itemView.findViewById(R.id.actor_iv);
            mActorNameTV = (TextView) itemView.findViewById(R.id.actor_name_tv);
        }

        private void setViews(SvrStarInfo svrStarInfo) {
            // Passes DisplayUtils.setItemSize the parent width, a 1.0 ratio, six px24 spacings
            // (the two side margins plus the four gaps between five columns) and the column count
            // 5 to size the avatar.
            DisplayUtils.setItemSize(mParentWidth, 1.0f, (int)DimenUtils.getDimension(R.dimen.px24_750) * 6, 5, mActorIV, mActorIV.getContext());
            Glide.with(mActorIV.getContext()).load(svrStarInfo.getThumb()).apply(new RequestOptions().circleCrop()).into(mActorIV);
            mActorNameTV.setText(svrStarInfo.getName());
            // The star id comes from the item bound to this holder; the other extras name the
            // click type and source page for the detail screen.
            mActorLL.setOnClickListener((v -> {
                Intent intent = new Intent(v.getContext(), StarDetailActivity.class);
                intent.putExtra("starId", svrStarInfo.getSid());
                intent.putExtra("click_type", "series_dialog_star");
                intent.putExtra("source", "剧集详情");
                v.getContext().startActivity(intent);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }));
        }
    }
}
