/*
 * Shows a paged list of series albums, fed through the IPagePresenter callbacks: setPageItems
 * swaps in a new list and appendPageItems adds the next page, and both redraw every row. Each row
 * loads the album thumbnail and a fixed background image, and sets the title and intro text. The
 * row height is scaled from the screen width. Tapping a row opens DramaActivity with the album's
 * title and aid, then records a tracking event.
 */
package com.brirenix.hanju.ui.adapters;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.model2.data.parse.SvrAlbumImage;
import com.brirenix.hanju.model2.data.parse.SvrSeriesAlbum;
import com.brirenix.hanju.model2.tools.page.IPagePresenter;
import com.brirenix.hanju.ui.activity.DramaActivity;
import com.ralmeza.common.base.stat.EventTracker;
import com.ralmeza.common.base.utils.ScreenUtils2;
import com.bsy.hz.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class HanjuFamineAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements IPagePresenter<SvrSeriesAlbum> {

    /**
     * After setPageItems this field holds the caller's list instance, so later appendPageItems
     * calls add into that same list object.
     */
    private List<SvrSeriesAlbum> mAlbumList = new ArrayList<>();

    @Override
    public void appendPageItems(@NonNull List<SvrSeriesAlbum> data) {
        mAlbumList.addAll(data);
        // Appending redraws the whole list instead of notifying only the inserted range.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mAlbumList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SvrSeriesAlbum album = mAlbumList.get(position);

        // The cast holds because onCreateViewHolder creates only FamineAlbumViewHolder and the
        // adapter defines no view types.
        FamineAlbumViewHolder viewHolder = (FamineAlbumViewHolder) holder;
        viewHolder.bind(album);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = View.inflate(parent.getContext(), R.layout.item_famine_album, null);
        FamineAlbumViewHolder holder = new FamineAlbumViewHolder(view);
        return holder;
    }

    @Override
    public void setPageItems(@NonNull List<SvrSeriesAlbum> data) {
        // Stores the reference as given rather than copying it, so changes the caller makes to
        // this list show up at the next redraw.
        mAlbumList = data;
        notifyDataSetChanged();
    }

    class FamineAlbumViewHolder extends RecyclerView.ViewHolder {

        private ImageView thumbView;
        private View albumRow;
        private TextView titleView;
        private TextView introView;
        private ImageView backView;

        public FamineAlbumViewHolder(View itemView) {
            super(itemView);
            thumbView = itemView.findViewById(R.id.album_thumb_iv);
            albumRow = itemView.findViewById(R.id.album_rl);
            titleView = itemView.findViewById(R.id.album_title_tv);
            introView = itemView.findViewById(R.id.album_intro_tv);
            backView = itemView.findViewById(R.id.album_back_iv);

            ViewGroup.LayoutParams lp = albumRow.getLayoutParams();
            // Keeps the row at a 750:420 width-to-height ratio; for a 1080 px wide screen the
            // height is 1080*420/750 = 604.8, truncated to 604.
            lp.height = (int) (ScreenUtils2.getScreenWidth()*420.0/750);
            albumRow.setLayoutParams(lp);
        }

        public void bind(SvrSeriesAlbum album) {
            SvrAlbumImage sai = album.getImage();
            // An album without an image object gets an empty URL rather than passing a null image
            // on to getThumb.
            String thumb = sai != null ? sai.getThumb() : "";
            Glide.with(thumbView.getContext()).load(thumb).apply(RequestOptions.centerCropTransform()).into(thumbView);
            Glide.with(backView.getContext()).load(R.mipmap.famine_album_bg).into(backView);

            titleView.setText(album.getTitle());
            introView.setText(album.getIntro());

            // The listener is replaced on every bind so the recycled row captures the album
            // currently bound to it, not an earlier one.
            albumRow.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(v.getContext(), DramaActivity.class);
                    intent.putExtra("title", album.getTitle());
                    intent.putExtra("aid", album.getAid());
                    v.getContext().startActivity(intent);
                    // The event label is the album title, recorded after the activity has been
                    // started.
                    EventTracker.track(v.getContext(), "famine_album_click_count", album.getTitle());
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }
}
