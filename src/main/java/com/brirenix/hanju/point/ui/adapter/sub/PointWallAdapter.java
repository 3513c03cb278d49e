/*
 * Draws the header of the points page as a single vlayout item: a fixed background image, the
 * user's avatar in a white ring, the current point total, and a button to the points mall. setData
 * stores the total and whether the mall button may show, then rebinds, and setViews redraws
 * everything from those two fields. The mall click goes through the callback held by the adapter,
 * which is read when the click happens, so setCallback can be called at any time. With no callback
 * set, the click is only tracked.
 */
package com.brirenix.hanju.point.ui.adapter.sub;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.brirenix.hanju.app.UserSession;
import com.brirenix.hanju.point.model.TaskCallback;
import com.brirenix.hanju.tv_library.view.CornerImageView;
import com.bsy.hz.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.Locale;

public class PointWallAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {

    /**
     * Both fields start at zero and false, so before setData the header reads 0 and the mall
     * button is hidden.
     */
    private int mPointCount = 0;
    private boolean mShowPtMall = false;
    private TaskCallback mCallback;

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return new LinearLayoutHelper();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a null root the layout's own root layout parameters are not applied to the inflated
        // view.
        View view = View.inflate(parent.getContext(), R.layout.point_wall_layout, null);
        return new PointWallViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PointWallViewHolder pointWallViewHolder = (PointWallViewHolder) holder;
        pointWallViewHolder.setViews();
    }

    @Override
    public int getItemCount() {
        return 1;
    }


    public void setCallback(TaskCallback callback) {
        mCallback = callback;
    }

    /**
     * Both values are kept on the adapter rather than the holder, so the bind that is forced here
     * picks them up.
     */
    public void setData(int pointNum, boolean showPtMall) {
        mPointCount = pointNum;
        mShowPtMall = showPtMall;
        notifyDataSetChanged();
    }

    class PointWallViewHolder extends RecyclerView.ViewHolder {

        private ImageView backgroundImage;
        private CornerImageView avatarImage;
        private TextView pointsNumTv;
        private View ptMallButton;

        PointWallViewHolder(View itemView) {
            super(itemView);

            backgroundImage = itemView.findViewById(R.id.top_wall_background_iv);
            avatarImage = itemView.findViewById(R.id.avatar_iv);
            pointsNumTv = itemView.findViewById(R.id.points_num_tv);
            ptMallButton = itemView.findViewById(R.id.pt_mall_btn);
        }

        public void setViews() {
            // This runs on every bind, so both images are requested again and the click listener
            // is replaced each time setData is called.
            Glide.with(backgroundImage.getContext())
                    .load(R.mipmap.point_top_background)
                    .into(backgroundImage);

            // Draws a white ring of width 2 around the avatar, which the load below circle-crops
            // and caches on disk in both original and cropped form.
            avatarImage.setColor(Color.WHITE);
            avatarImage.setStrokeWidth(2);

            // Load user avatar
            Glide.with(avatarImage.getContext())
                    .load(UserSession.getAvatarUrl())
                    .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL)
                            .circleCrop())
                    .into(avatarImage);

            ptMallButton.setOnClickListener(new View.OnClickListener() {

                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    // The null check covers clicks before setCallback, and the tracking call below
                    // still runs either way.
                    if (mCallback != null) {
                        mCallback.openPtMall();
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });

            pointsNumTv.setText(String.format(Locale.getDefault(), "%d", mPointCount));

            // GONE rather than INVISIBLE, so a hidden mall button gives up its space.
            ptMallButton.setVisibility(mShowPtMall ? View.VISIBLE : View.GONE);
        }
    }
}
