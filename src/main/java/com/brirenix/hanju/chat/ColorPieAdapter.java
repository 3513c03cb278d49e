/*
 * Offers a fixed palette of colors as a row of circles in a RecyclerView and remembers which one
 * the user tapped. A tap in a holder stores that holder's adapter position in mSelectedPosition
 * and rebinds every row, so the old choice redraws as a plain circle and the new one with a
 * border. getCurrentColor reads the same field to report the chosen color. setPortrait only
 * changes the right margin used at the next bind and does not refresh rows itself.
 */
package com.brirenix.hanju.chat;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.util.drawable.CircleDrawableFactory;
import com.brirenix.hanju.util.res.DimenUtils;
import com.bsy.hz.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class ColorPieAdapter extends RecyclerView.Adapter<ColorPieAdapter.ColorPieViewHolder> {

    /**
     * Eight RGB entries stored with zero alpha. Binding ORs in 0xff000000 to draw opaque circles,
     * while getCurrentColor returns the stored value, alpha still zero.
     */
    private static final int[] mColors = {
        0x00ffffff,
        0x00e70012,
        0x00fef102,
        0x00009843,
        0x0000a0ea,
        0x00e2027f,
        0x00002e72,
        0x00683a7b
    };

    /**
     * Starts at 0, so the first palette entry counts as selected before any tap.
     */
    private int mSelectedPosition = 0;

    private boolean mIsPortrait = false;

    public int getCurrentColor() {
        // Out-of-range positions fall back to the same value as the first entry.
        if (mSelectedPosition >= 0 && mSelectedPosition < mColors.length) {
            return mColors[mSelectedPosition];
        }
        return  0x00ffffff;
    }


    @Override
    public int getItemCount() {
        return mColors.length;
    }

    public void setPortrait(boolean isPortrait) {
        mIsPortrait = isPortrait;
    }

    @Override
    public void onBindViewHolder(ColorPieViewHolder holder, int position) {
        // Unselected rows get a plain circle of size px58_750. The selected row gets the same
        // circle with a fixed border color and a px3_750 border width.
        if (position != mSelectedPosition) {
            holder.iv.setImageDrawable(CircleDrawableFactory.createCircle(0xff000000 | mColors[position],
                    R.dimen.px58_750));
        } else {
            holder.iv.setImageDrawable(CircleDrawableFactory.createBorderedCircle(0xff000000 | mColors[position],
                    0xffff5593,
                    R.dimen.px58_750,
                    R.dimen.px3_750));
        }
        if (mIsPortrait) {
            // The margin is set on every bind, so a recycled view picks up the current
            // orientation's spacing: px0_750 in portrait and px64_750 otherwise.
            ViewGroup.MarginLayoutParams ivParams = (ViewGroup.MarginLayoutParams) holder.iv.getLayoutParams();
            ivParams.rightMargin = (int) DimenUtils.getDimension(R.dimen.px0_750);
            holder.iv.setLayoutParams(ivParams);
        } else {
            ViewGroup.MarginLayoutParams ivParams = (ViewGroup.MarginLayoutParams) holder.iv.getLayoutParams();
            ivParams.rightMargin = (int) DimenUtils.getDimension(R.dimen.px64_750);
            holder.iv.setLayoutParams(ivParams);
        }
    }

    @Override
    public ColorPieViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = View.inflate(parent.getContext(), R.layout.color_pie_view_holder_layout, null);
        return new ColorPieViewHolder(root);
    }

    public class ColorPieViewHolder extends RecyclerView.ViewHolder {

        ImageView iv;

        public ColorPieViewHolder(View itemView) {
            super(itemView);
            iv = itemView.findViewById(R.id.color_pie_view_holder_iv);
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    mSelectedPosition = getAdapterPosition();
                    // The whole list is refreshed rather than one item so that the previously
                    // selected circle also loses its border.
                    notifyDataSetChanged();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }
}
