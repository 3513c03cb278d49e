/*
 * Shows an inline error row with a message and a description in a layout chosen by the caller. The
 * row exists only while at least one of the texts is non-empty, and setErrorInfo refreshes only
 * when either text changes.
 */
package com.brirenix.hanju.ui.adapters.sub;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.SingleLayoutHelper;
import com.bsy.hz.R;

/**
 * 行内错误信息
 */

public class InlineErrorInfoAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {

    /**
     * Null and empty both count as absent in getItemCount.
     */
    private String mErrMsg;
    private String mErrDescription;
    @LayoutRes
    private int mLayoutRes;


    public InlineErrorInfoAdapter(int layoutRes) {
        mLayoutRes = layoutRes;
    }

    @Override
    public int getItemCount() {
        // For example, ("", null) gives 0 rows and (null, "x") gives 1.
        return (TextUtils.isEmpty(mErrMsg) && TextUtils.isEmpty(mErrDescription))
                ? 0 : 1;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ErrorInfoViewHolder viewHolder = (ErrorInfoViewHolder) holder;
        viewHolder.bindError(mErrMsg, mErrDescription);
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return new SingleLayoutHelper();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(mLayoutRes, parent, false);
        return new ErrorInfoViewHolder(itemView);
    }

    @Override
    public int getItemViewType(int position) {
        // Constant 12, the same value BlandAdapter returns.
        return 12;
    }

    public void setErrorInfo(String errMsg, String errorDescrption) {
        String preErrMsg = mErrMsg;
        String preErrDescription = mErrDescription;
        mErrMsg = errMsg;
        mErrDescription = errorDescrption;
        // TextUtils.equals handles null, so setting the same pair again triggers no refresh.
        if(!TextUtils.equals(preErrMsg, mErrMsg)
                || !TextUtils.equals(preErrDescription, mErrDescription)) {
            notifyDataSetChanged();
        }
    }

    class ErrorInfoViewHolder extends RecyclerView.ViewHolder {

        TextView messageTV;
        TextView descriptionTV;

        ErrorInfoViewHolder(View itemView) {
            super(itemView);
            messageTV = (TextView) itemView.findViewById(R.id.message_tv);
            descriptionTV = (TextView) itemView.findViewById(R.id.description_tv);
        }

        void bindError(String msg, String description) {
            // Both views are set on every bind, so an absent text replaces the old one with empty.
            messageTV.setText(msg);
            descriptionTV.setText(description);
        }
    }
}
