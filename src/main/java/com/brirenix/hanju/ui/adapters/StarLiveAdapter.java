/*
 * Feeds a two-column vlayout grid with programs first and live rooms after them in one position
 * range, all inflated from item_star_live. Positions below mPrograms.size() get a
 * ProgramViewHolder; later positions get a LiveRoomViewHolder, indexed by position minus that
 * size. setPrograms replaces the programs. For rooms, setPageItems replaces the list, and
 * appendPageItems first drops rooms whose rid is already shown and then adds the rest. A program
 * tap goes through ProgramJumper with a one-second throttle, while a room tap starts a live player
 * activity and notifies an optional listener.
 */
package com.brirenix.hanju.ui.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.brirenix.hanju.common.ProgramJumper;
import com.brirenix.hanju.media.activity.VideoStarLiveActivity;
import com.brirenix.hanju.media.activity.VideoStarLiveActivity2;
import com.brirenix.hanju.model.db.bean.Program;
import com.brirenix.hanju.model.net.bean.LiveRoom;
import com.brirenix.hanju.model2.tools.page.IPagePresenter;
import com.brirenix.hanju.tools.click.ClickThrottle;
import com.brirenix.hanju.tv_library.common.NumberFormatter;
import com.bsy.hz.R;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class StarLiveAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> implements IPagePresenter<LiveRoom> {

    private Context context;

    /**
     * resetData and setPrograms store the caller's list itself rather than a copy.
     */
    private List<LiveRoom> rooms = new ArrayList<>();
    private List<Program> mPrograms = new ArrayList<>();

    private OnItemViewClickedListener onItemViewClickedIf;

    public StarLiveAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        @SuppressLint("InflateParams") View view = View.inflate(context, R.layout.item_star_live, null);
        // View type 13 builds the live-room holder and any other type builds a program holder,
        // matching the values getItemViewType returns.
        return viewType == 13 ? new LiveRoomViewHolder(view) : new ProgramViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Programs take positions 0 to mPrograms.size()-1, e.g. with 3 programs, position 5 binds
        // rooms.get(2).
        if (position < mPrograms.size()) {
            ((ProgramViewHolder) holder).bind(mPrograms.get(position), position);
            return;
        }
        ((LiveRoomViewHolder)holder).bind(rooms.get(position - mPrograms.size()), position);
    }

    @Override
    public int getItemViewType(int position) {
        return position < mPrograms.size() ? 14 : 13;
    }

    @Override
    public int getItemCount() {
        return mPrograms.size() + rooms.size();
    }

    private class ProgramViewHolder extends RecyclerView.ViewHolder {
        ImageView coverImage;
        TextView nameText;
        TextView audienceText;
        View leftSpace;
        View rightSpace;

        private ProgramViewHolder(@NonNull View itemView) {
            super(itemView);
            coverImage = itemView.findViewById(R.id.star_cover_iv);
            nameText = itemView.findViewById(R.id.star_name_tv);
            audienceText = itemView.findViewById(R.id.audience_count_tv);
            leftSpace = itemView.findViewById(R.id.left_space_v);
            rightSpace = itemView.findViewById(R.id.right_space_v);
        }

        public void bind(Program p, int position) {
            // The spacers alternate with the column: even positions show the right spacer and odd
            // positions the left one, e.g. position 4 shows only rightSpace.
            rightSpace.setVisibility(position % 2 == 0 ? View.VISIBLE : View.GONE);
            leftSpace.setVisibility(position % 2 == 1 ? View.VISIBLE : View.GONE);
            nameText.setText(p.getLongTitle());

            // The online count is shortened by NumberFormatter and then given the 人 suffix.
            String audienceStr = NumberFormatter.formatCount(p.getOnline()) + "人";
            audienceText.setText(audienceStr);
            com.bumptech.glide.RequestBuilder<Bitmap> builder = com.bumptech.glide.Glide.with(context).asBitmap();
            builder.load(p.getThumb());
            builder.apply(getImageTransformsOptions()).into(coverImage);
            itemView.setOnClickListener(v -> {
                // Taps under the key video_live_click that come within 1000 ms of the last allowed
                // one do not jump, though the tap is still tracked.
                if (ClickThrottle.getInstance().isAllowed("video_live_click", 1000L)) {
                    ProgramJumper.jump(p, context, "明星直播列表");
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }
    }

    class LiveRoomViewHolder extends RecyclerView.ViewHolder {
        ImageView coverImage;
        TextView nameText;
        TextView audienceText;
        View leftSpace;
        View rightSpace;

        public LiveRoomViewHolder(@NonNull View itemView) {
            super(itemView);
            coverImage = itemView.findViewById(R.id.star_cover_iv);
            nameText = itemView.findViewById(R.id.star_name_tv);
            audienceText = itemView.findViewById(R.id.audience_count_tv);
            leftSpace = itemView.findViewById(R.id.left_space_v);
            rightSpace = itemView.findViewById(R.id.right_space_v);
        }

        public void bind(LiveRoom room, int position) {
            // position is the overall adapter position, so the spacer parity carries on after the
            // programs, e.g. with 3 programs the first room sits at position 3 and shows the left
            // spacer.
            rightSpace.setVisibility(position % 2 == 0 ? View.VISIBLE : View.GONE);
            leftSpace.setVisibility(position % 2 == 1 ? View.VISIBLE : View.GONE);
            nameText.setText(room.getTitle());

            String audienceStr = NumberFormatter.formatCount(room.getOnline()) + "人";
            audienceText.setText(audienceStr);
            com.bumptech.glide.RequestBuilder<Bitmap> builder = com.bumptech.glide.Glide.with(context).asBitmap();
            builder.load(room.getThumb());
            builder.apply(getImageTransformsOptions()).into(coverImage);
            itemView.setOnClickListener(v -> {
                Intent intent = new Intent();
                // A getScreen() value of 2 opens VideoStarLiveActivity and any other value opens
                // VideoStarLiveActivity2. The cover's current pixel size is sent as view_width and
                // view_height.
                intent.setClass(context, room.getScreen() == 2 ? VideoStarLiveActivity.class : VideoStarLiveActivity2.class);
                intent.putExtra("room", room);
                intent.putExtra("view_width", coverImage.getWidth());
                intent.putExtra("view_height", coverImage.getHeight());
                context.startActivity(intent);

                if (onItemViewClickedIf != null) {
                    onItemViewClickedIf.onItemViewClicked(room);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        // Two columns; turning auto-expand off keeps an odd last item from stretching across the
        // row.
        GridLayoutHelper layoutHelper = new GridLayoutHelper(2);
        layoutHelper.setAutoExpand(false);
        return layoutHelper;
    }

    private RequestOptions getImageTransformsOptions() {
        // Center-crops each cover so it fills its ImageView.
        return new RequestOptions().transform(new Transformation[]{new CenterCrop()});
    }

    private void setMarginView(View v, int width) {
        ViewGroup.LayoutParams params = v.getLayoutParams();
        params.width = width;
        v.setLayoutParams(params);
    }

    /**
     * 不清除原数据，添加相应的数据到列表中
     */
    public void appendData(List<LiveRoom> list) {
        // filter removes duplicates from the caller's list in place, so the list passed in is
        // changed before the remainder is added. The list must be non-null.
        filter(list);
        rooms.addAll(list);
        notifyDataSetChanged();
    }

    private void filter(List<LiveRoom> rooms) {
        // Collects the rids already shown and removes incoming rooms with a matching rid, e.g.
        // shown 7 and 9 with incoming 9 and 12 leaves only 12. Duplicates within the incoming list
        // and null entries are kept, and nothing is removed while no rooms are shown.
        if (this.rooms != null && this.rooms.size() > 0) {
            HashSet<Integer> rids = new HashSet<>();
            for (LiveRoom r: this.rooms) {
                rids.add(r.getRid());
            }
            Iterator<LiveRoom> it = rooms.iterator();
            while (it.hasNext()) {
                LiveRoom r = it.next();
                if (r != null && rids.contains(r.getRid())) {
                    it.remove();
                }
            }
        }
    }

    /**
     * 清除原来的数据，重新对该列表设置数据
     */
    public void resetData(List<LiveRoom> list) {
        // A null list becomes an empty one, so getItemCount and onBindViewHolder always have a
        // list to read.
        if (list != null) {
            rooms = list;
        } else {
            rooms = new ArrayList<>();
        }
        notifyDataSetChanged();
    }

    public void setOnItemViewClickedIf(OnItemViewClickedListener onItemViewClickedIf) {
        this.onItemViewClickedIf = onItemViewClickedIf;
    }

    @Override
    public void setPageItems(@NonNull List<LiveRoom> items) {
        resetData(items);
    }

    @Override
    public void appendPageItems(@NonNull List<LiveRoom> items) {
        appendData(items);
    }


    public interface OnItemViewClickedListener {
        void onItemViewClicked(LiveRoom room);
    }


    public void setPrograms(List<Program> ps) {
        // Same null handling as resetData; a null list simply means there are no program rows
        // before the rooms.
        if (ps != null) {
            mPrograms = ps;
        } else {
            mPrograms = new ArrayList<>();
        }
        notifyDataSetChanged();
    }
}
