/*
 * Drives a single-choice list of report reasons, each row showing a selected or unselected icon
 * beside its text. Tapping a row makes it the only selected entry, passes it to the
 * InformSelectListener and redraws every row. The reasons come either from the nine built in
 * getData or from a list given to the second constructor.
 */
package com.brirenix.hanju.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.model.bean.InformContent;
import com.bsy.hz.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class InformContentAdapter extends RecyclerView.Adapter<InformContentAdapter.ContentViewHolder> {

    private List<InformContent> list = new ArrayList<>();
    private Context context;
    private InformSelectListener listener;

    /**
     * Only reason 1004 depends on type: a type of 1 picks its first text, any other value the
     * second.
     */
    public InformContentAdapter(Context context,int type) {
        this.context = context;
        getData(type);
    }

    /**
     * Appends nine unselected reasons with ids 1001 to 1009 in display order. It appends rather
     * than replaces, so it must run only once, as it does from this constructor.
     */
    private void getData(int type) {
        InformContent i1 = new InformContent(1001, "垃圾广告", false);
        list.add(i1);
        InformContent i2 = new InformContent(1002, "引战", false);
        list.add(i2);
        InformContent i3 = new InformContent(1003, "人身攻击", false);
        list.add(i3);
        String desc = type == 1 ? "内容与本视频无关" : "言论与内容无关";
        InformContent i4 = new InformContent(1004, desc, false);
        list.add(i4);
        InformContent i5 = new InformContent(1005, "恶意刷屏", false);
        list.add(i5);
        InformContent i6 = new InformContent(1006, "色情暴力", false);
        list.add(i6);
        InformContent i7 = new InformContent(1007, "侵权", false);
        list.add(i7);
        InformContent i8 = new InformContent(1008, "违法", false);
        list.add(i8);
        InformContent i9 = new InformContent(1009, "其他", false);
        list.add(i9);
    }

    /**
     * Keeps exactly one entry selected by clearing every flag before setting the tapped one. The
     * listener fires even when that row was already selected, and position must be a valid index
     * into list.
     */
    private void resetData(int position) {
        for (InformContent content : list) {
            content.setSelected(false);
        }
        list.get(position).setSelected(true);
        if (null != listener) {
            listener.select(list.get(position));
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public void setListener(InformSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(ContentViewHolder holder, final int position) {
        InformContent content = list.get(position);
        // The icon follows the selected flag on every bind, so after notifyDataSetChanged each row
        // shows the current choice.
        Glide.with(context)
                .load(Integer.valueOf(content.isSelected() ? R.mipmap.inform_selected : R.mipmap.inform_unselected)).apply(RequestOptions.centerCropTransform())
                .into(holder.selectIcon);
        holder.contentText.setText(content.getText());
        // The click uses the position captured at bind time, which holds because this adapter
        // never reorders, adds to or removes from list.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                resetData(position);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

    }

    @Override
    public ContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ContentViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_inform_content, parent, false));
    }

    class ContentViewHolder extends RecyclerView.ViewHolder {
        private ImageView selectIcon;
        private TextView contentText;

        public ContentViewHolder(View itemView) {
            super(itemView);
            selectIcon = (ImageView) itemView.findViewById(R.id.select_icon);
            contentText = (TextView) itemView.findViewById(R.id.inform_content_tv);
        }
    }

    /**
     * Uses the caller's list as given, without the default reasons; taps write their selection
     * flags onto those same objects.
     */
    public InformContentAdapter(Context context, List<InformContent> list) {
        this.context = context;
        this.list = list;
    }

    public interface InformSelectListener {

        void select(InformContent content);
    }
}
