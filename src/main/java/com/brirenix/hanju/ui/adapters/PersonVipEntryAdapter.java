/*
 * A single-row entry whose presence is set by setEntryShow and whose text follows the V享 state
 * given to updateVipInfo. Binding decides membership from that state. A member sees the level hint
 * with the button hidden; anyone else sees the buy hint with the button visible. A tap opens the
 * pay page the same way in both cases and logs a click event.
 */
package com.brirenix.hanju.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.brirenix.hanju.model2.data.parse.SvrVUser;
import com.brirenix.hanju.ui.activity.VipPayActivity;
import com.bsy.hz.R;
import com.ralmeza.common.base.stat.EventTracker;

/**
 * The V享 entry of the personal page, a row under the user's head that opens the V享 page: the
 * member's level, or the offer to join; it is shown only while setEntryShow(true) (the V享 layout).
 */
public class PersonVipEntryAdapter extends DelegateAdapter.Adapter<PersonVipEntryAdapter.EntryViewHolder> {

    /**
     * Controls whether the row exists at all; getItemCount turns it into one row or zero.
     */
    private boolean mShow;
    private SvrVUser mVipInfo;

    public void setEntryShow(boolean show) {
        // Notifies only on a real change, so repeated calls with the same value cause no rebind.
        if (mShow != show) {
            mShow = show;
            notifyDataSetChanged();
        }
    }

    /** The signed-in user's V享 state (null when signed out or unknown). */
    public void updateVipInfo(SvrVUser vipInfo) {
        mVipInfo = vipInfo;
        // Rebinds on every call, even with the same state, so the hint always follows the latest
        // value.
        notifyDataSetChanged();
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return new LinearLayoutHelper();
    }

    @NonNull
    @Override
    public EntryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.person_vip_entry_layout, parent, false);
        return new EntryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull EntryViewHolder holder, int position) {
        // A member needs as equal to 1 and a non-null grade; any other as value or a missing grade
        // shows the buy hint. For example, as 1 with grade level 3 puts "3" into the level hint
        // and hides the button.
        boolean member = mVipInfo != null && mVipInfo.getAs() == 1 && mVipInfo.getGrade() != null;
        holder.mHintTV.setText(member
                ? holder.itemView.getContext().getString(R.string.vip_level_hint, String.valueOf(mVipInfo.getGrade().getLevel()))
                : holder.itemView.getContext().getString(R.string.vip_buy_hint));
        holder.mButtonTV.setVisibility(member ? View.GONE : View.VISIBLE);
        holder.itemView.setOnClickListener(v -> {
            // Members and non-members both land on the pay page, tagged with this entry as the
            // source.
            VipPayActivity.startJump(v.getContext(), "我的_V享入口");
            EventTracker.track(v.getContext(), "myinfo_item_click", "V享入口");
        });
    }

    @Override
    public int getItemCount() {
        return mShow ? 1 : 0;
    }

    static class EntryViewHolder extends RecyclerView.ViewHolder {
        final TextView mHintTV;
        final TextView mButtonTV;

        EntryViewHolder(View itemView) {
            super(itemView);
            mHintTV = itemView.findViewById(R.id.vip_entry_hint_tv);
            mButtonTV = itemView.findViewById(R.id.vip_entry_button_tv);
        }
    }
}
