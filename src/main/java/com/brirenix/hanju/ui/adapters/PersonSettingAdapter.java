/*
 * Wraps one SettingItemView as a single list row. The page hands over its activity, login scope,
 * dialog center and from label through initSettingViewVariable, and can add a callback. Both
 * setters rebind, and each bind passes the stored values to the view and then has it build itself
 * with setView. Until initSettingViewVariable runs, the row binds with null inputs.
 */
package com.brirenix.hanju.ui.adapters;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.brirenix.hanju.login.LoginScopeCoroutines;
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter;
import com.brirenix.hanju.ui.view.SettingItemView;

/**
 * The settings of the personal page (shown there in the restricted layout): one SettingItemView,
 * given the page's activity, login scope and dialog center and told where it is shown.
 */
public class PersonSettingAdapter extends DelegateAdapter.Adapter<PersonSettingAdapter.SettingViewHolder> {

    private Activity mActivity;
    private LoginScopeCoroutines mLoginScopeCoroutines;
    private DialogFragmentCenter mCenter;
    private String mFrom;
    private SettingItemView.Callback mCallback;

    public void setCallback(SettingItemView.Callback callback) {
        // Rebinds so a row already on screen also receives the callback.
        mCallback = callback;
        notifyDataSetChanged();
    }

    public void initSettingViewVariable(Activity activity, LoginScopeCoroutines loginScopeCoroutines,
                                        DialogFragmentCenter center, String from) {
        mActivity = activity;
        mLoginScopeCoroutines = loginScopeCoroutines;
        mCenter = center;
        mFrom = from;
        // Rebinds so a row bound before these inputs arrived is built again with them.
        notifyDataSetChanged();
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return new LinearLayoutHelper();
    }

    @NonNull
    @Override
    public SettingViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        SettingItemView view = new SettingItemView(parent.getContext());
        // The row view is built in code at full width, with its height taken from its own content.
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new SettingViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SettingViewHolder holder, int position) {
        // The inputs are pushed again on every bind, so a recreated view gets the same values as
        // the first one.
        holder.mSettingView.initSettingViewVariable(mActivity, mLoginScopeCoroutines, mCenter, mFrom, false);
        // A null callback leaves the view's current callback as it is rather than clearing it.
        if (mCallback != null) {
            holder.mSettingView.setCallback(mCallback);
        }
        // setView runs last, after the view has been given its inputs and callback.
        holder.mSettingView.setView();
    }

    @Override
    public int getItemCount() {
        return 1;
    }

    static class SettingViewHolder extends RecyclerView.ViewHolder {
        final SettingItemView mSettingView;

        SettingViewHolder(SettingItemView itemView) {
            super(itemView);
            mSettingView = itemView;
        }
    }
}
