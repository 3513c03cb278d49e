/*
 * Lists login methods as icon-and-label rows, each identified by a string key; a tap passes the
 * key to the ItemClickListener. The list starts with four keys in a fixed order, and
 * removeLoginItem lets the caller drop any of them.
 */
package com.brirenix.hanju.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.util.res.DimenUtils;
import com.brirenix.hanju.ui.adapters.ItemClickListener;
import com.bsy.hz.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

public class LoginAdapter extends RecyclerView.Adapter<LoginAdapter.LoginViewHolder> {

    /**
     * Only the constructor adds entries, so every key held here is one of the four cases in
     * setView's switch.
     */
    private List<String> mList = new ArrayList<>();
    private ItemClickListener<String> mListener;

    public LoginAdapter() {
        //默认4种登录方式
        mList.add("phone");
        mList.add("weibo");
        mList.add("qq");
        mList.add("wechat");
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Removes each key by equals. Unknown keys are ignored, and a call with no arguments still
     * redraws the list.
     */
    public void removeLoginItem(String... item) {
        for (String type :
                item) {
            mList.remove(type);
        }
        notifyDataSetChanged();
    }

    public void setListener(ItemClickListener<String> listener) {
        mListener = listener;
    }

    @Override
    public void onBindViewHolder(LoginViewHolder holder, int position) {
        holder.setView(position);
    }

    @Override
    public LoginViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LoginViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.login_item, parent, false));
    }

    public class LoginViewHolder extends RecyclerView.ViewHolder {

        LinearLayout mLoginLL;
        ImageView mLoginIV;
        TextView mLoginTV;

        public LoginViewHolder(View itemView) {
            super(itemView);
            mLoginLL = (LinearLayout) itemView.findViewById(R.id.login_ll);
            mLoginIV = (ImageView) itemView.findViewById(R.id.login_iv);
            mLoginTV = (TextView) itemView.findViewById(R.id.login_tv);
        }

        /**
         * Icon and label are set by key on every bind. The click reports the key captured here.
         */
        public void setView(int position) {
            final String type = mList.get(position);
            switch (type) {
                case "phone":
                    mLoginIV.setImageResource(R.mipmap.login_mobile_icon_new);
                    mLoginTV.setText(DimenUtils.getString(R.string.phone_login));
                    break;
                case "weibo":
                    mLoginIV.setImageResource(R.mipmap.login_weibo_icon_new);
                    mLoginTV.setText(DimenUtils.getString(R.string.weibo_login));
                    break;
                case "qq":
                    mLoginIV.setImageResource(R.mipmap.login_qq_icon_new);
                    mLoginTV.setText(DimenUtils.getString(R.string.qq_login));
                    break;
                case "wechat":
                    mLoginIV.setImageResource(R.mipmap.login_wechat_icon_new);
                    mLoginTV.setText(DimenUtils.getString(R.string.wechat_login));
                    break;
            }
            // The listener sits on mLoginLL rather than itemView, so only taps inside that layout
            // count.
            mLoginLL.setOnClickListener(v -> {
                if (null != mListener) {
                    mListener.onItemClicked(type);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }
    }
}
