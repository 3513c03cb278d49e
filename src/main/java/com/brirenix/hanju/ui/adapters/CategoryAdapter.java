/*
 * Shows category tiles followed by ad tiles in one RecyclerView list that uses a single row
 * layout. Positions below the category count bind a category, and the rest bind ads at an offset
 * of that count. setData replaces both lists and refreshes the whole list. A category click goes
 * to CateHelper.openCate, and an ad click sends two tracking events and then goes to
 * AdClickHandler.
 */
package com.brirenix.hanju.ui.adapters;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.model.db.Ads;
import com.brirenix.hanju.model.db.Cates;
import com.brirenix.hanju.model.db.helper.AdClickHandler;
import com.brirenix.hanju.logic.cate.CateDataHelper;
import com.brirenix.hanju.model2.data.bean.helper.CateHelper;
import com.ralmeza.common.base.stat.EventTracker;
import com.bsy.hz.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {
    /**
     * Both lists start empty, never null, so getItemCount and onBindViewHolder need no null
     * checks.
     */
    List<Cates> cates = new ArrayList<>();
    List<Ads> ads = new ArrayList<>();

    @Override
    public int getItemCount() {
        return cates.size() + ads.size();
    }

    /**
     * A non-null category list is stored in the order returned by CateHelper.sortCates. A non-null
     * ad list is stored as the reference passed in. A null argument empties the current list
     * instead.
     */
    public void setData(List<Cates> cateList, List<Ads> adList) {
        if (cateList != null) {
            cates = CateHelper.sortCates(cateList);
        } else {
            cates.clear();
        }

        if (adList != null) {
            ads = adList;
        } else {
            ads.clear();
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position) {
        // Example with 5 categories and 2 ads: positions 0 to 4 are categories, and positions 5
        // and 6 read ads 0 and 1.
        if (position < cates.size()) {
            final Cates cate = cates.get(position);
            holder.titleText.setText(CateDataHelper.getCateName(cate));
            Glide.with(holder.itemView.getContext())
                    .load(CateDataHelper.getCateIcon(cate))
                    .apply(RequestOptions.centerCropTransform())
                    .into(holder.categoryIcon);

            // A non-empty label takes precedence over the hot flag, and only one of the two badges
            // is shown. Both visibilities are set in every branch, so a reused holder does not
            // keep a badge from an earlier row.
            if(!TextUtils.isEmpty(cate.getLabel())){
                holder.labelIcon.setVisibility(View.VISIBLE);
                holder.hotIcon.setVisibility(View.GONE);
                Glide.with(holder.itemView.getContext())
                        .load(CateHelper.getLabelUrl(cate))
                        .apply(RequestOptions.centerCropTransform())
                        .into(holder.labelIcon);
            }else {
                if(cate.getHot()==1){
                    holder.labelIcon.setVisibility(View.GONE);
                    holder.hotIcon.setVisibility(View.VISIBLE);
                }else {
                    holder.labelIcon.setVisibility(View.GONE);
                    holder.hotIcon.setVisibility(View.GONE);
                }
            }


            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CateHelper.openCate(v.getContext(), cate, CateHelper.source);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        } else {
            // Ad index is the position minus the number of categories.
            final Ads ad = ads.get(position - cates.size());
            holder.titleText.setText(ad.getTitle());
            Glide.with(holder.itemView.getContext())
                    .load(ad.getIcon())
                    .apply(RequestOptions.centerCropTransform())
                    .into(holder.categoryIcon);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both events are sent with the ad's title before the click is handled.
                    EventTracker.track(holder.itemView.getContext(), "discovery_ad_click", ad.getTitle());
                    EventTracker.track(holder.itemView.getContext(), "discovery_cate_click", ad.getTitle());
                    AdClickHandler.handleClick(v.getContext(), ad);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    /**
     * Every position uses the same row layout, so the view type is ignored.
     */
    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CategoryViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.category_item, parent, false));
    }

    class CategoryViewHolder extends RecyclerView.ViewHolder {
        private TextView titleText;
        private ImageView categoryIcon;
        private ImageView labelIcon;
        private ImageView hotIcon;
        public CategoryViewHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.category_text);
            categoryIcon = (ImageView) itemView.findViewById(R.id.category_icon);
            labelIcon = (ImageView) itemView.findViewById(R.id.discovery_label_icon);
            hotIcon = (ImageView) itemView.findViewById(R.id.discovery_hot_icon);
        }
    }
}
