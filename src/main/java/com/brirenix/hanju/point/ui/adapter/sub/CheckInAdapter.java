/*
 * Shows one row holding a title and a rule text inside a vlayout page, and shows no row until
 * setData gives it a non-null title. setData stores both strings and redraws the section. Each
 * holder finds its two text views once, and binding copies the stored strings into them.
 */
package com.brirenix.hanju.point.ui.adapter.sub;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.bsy.hz.R;

/**
 * Single-row vlayout section naming the check-in task and its rule; shown once the task's title
 * is known.
 */
public class CheckInAdapter extends DelegateAdapter.Adapter<CheckInAdapter.CheckInViewHolder> {

    /**
     * A non-null title is what makes the row exist; see getItemCount.
     */
    private String mTitle;
    private String mIntro;

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return new LinearLayoutHelper();
    }

    public void setData(String title, String intro) {
        mTitle = title;
        mIntro = intro;
        // The whole adapter is refreshed so that the count can go from 0 to 1, or back to 0 when
        // the title is set to null.
        notifyDataSetChanged();
    }

    @Override
    public CheckInViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CheckInViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.check_in_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(CheckInViewHolder holder, int position) {
        holder.titleTv.setText(mTitle);
        holder.introTv.setText(mIntro);
    }

    @Override
    public int getItemCount() {
        // Only the title decides whether the row shows; a null intro still gives one row.
        return mTitle == null ? 0 : 1;
    }

    static class CheckInViewHolder extends RecyclerView.ViewHolder {

        private final TextView titleTv;
        private final TextView introTv;

        CheckInViewHolder(View itemView) {
            super(itemView);
            // The views are looked up once here, so binding only has to set text.
            titleTv = itemView.findViewById(R.id.check_in_title_tv);
            introTv = itemView.findViewById(R.id.check_in_intro_tv);
        }
    }
}
