/*
 * Shows at most one row, holding the series introduction rendered from HTML. setData stores the
 * series id and intro text and then refreshes, and the row count is 1 only when the intro is
 * non-empty. Tapping the row forwards the click to a RelativeLayout supplied through
 * setInfoRelatedRl, so that view must be set before the row can be tapped.
 */
package com.brirenix.hanju.ui.adapters;

import android.text.Html;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter;
import com.bsy.hz.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class SeriesIntroAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {

    private String mIntro;
    private DialogFragmentCenter mCenter;
    private RelativeLayout mInfoRL;
    private String mSid;

    @Override
    public int getItemCount() {
        // A null or empty intro gives zero rows, so a series without an intro shows no section at
        // all.
        return !TextUtils.isEmpty(mIntro) ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (!TextUtils.isEmpty(mIntro)) {
            // Html.fromHtml turns tags in the intro into styled spans for the TextView.
            Spannable span = (Spannable) Html.fromHtml(mIntro);
            IntroViewHolder introHolder = (IntroViewHolder) holder;
            introHolder.titleTV.setText(span);
            // A new listener is attached on each bind, replacing any listener left on a recycled
            // view.
            introHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // Simulates a click on the owner's info view so that view's own click handler
                    // runs. mInfoRL must be set through setInfoRelatedRl before the row is tapped.
                    mInfoRL.performClick();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return new LinearLayoutHelper();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the root's layout attributes in the XML are not turned
        // into layout params.
        View view = View.inflate(parent.getContext(), R.layout.item_series_intro, null);
        return new IntroViewHolder(view);
    }

    public void setCenter(DialogFragmentCenter mCenter) {
        this.mCenter = mCenter;
    }

    /**
     * Replaces the intro and refreshes, so the row appears or disappears depending on whether the
     * new text is empty.
     */
    public void setData(String sid, String intro) {
        this.mSid = sid;
        mIntro = intro;
        notifyDataSetChanged();
    }

    public void setInfoRelatedRl(RelativeLayout mInfoRL) {
        this.mInfoRL = mInfoRL;
    }

    private class IntroViewHolder extends RecyclerView.ViewHolder {
        private TextView titleTV;

        public IntroViewHolder(View itemView) {
            super(itemView);
            titleTV = (TextView) itemView.findViewById(R.id.series_intro_tv);
        }

    }
}
