/*
 * Builds a full-width list dialog anchored at the bottom from a snapshot of the series info in the
 * activity's HanjuSeriesViewModel. It lists that info's buckets, with the selected bucket's sid
 * marked. A tap stores the tapped item as the result and dismisses, so the dismiss callback
 * receives it. The list is read once and does not follow later changes to the series info.
 */
package com.brirenix.hanju.ui.fragments.dialog.style;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.model2.data.bean.SeriesInfo;
import com.brirenix.hanju.model2.lifecycle.HanjuSeriesViewModel;
import com.brirenix.hanju.ui.adapters.SelectLinkedSeriesAdapter;

/**
 * The seasons (buckets) linked to the series on the series page, the current one marked; the one
 * picked is the dialog's result.
 */
public class SelectLinkSeriesDialogFrag extends BaseDialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The title is removed before the dialog's content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        RecyclerView recyclerView = new RecyclerView(inflater.getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        SelectLinkedSeriesAdapter adapter = new SelectLinkedSeriesAdapter();
        // Read once with getValue; with no series info yet, the list is empty.
        SeriesInfo info = new ViewModelProvider(requireActivity()).get(HanjuSeriesViewModel.class)
                .getSeriesInfoLiveData().getValue();
        if (info != null && info.getDetail() != null) {
            adapter.setMBucket(info.getDetail().getBuckets());
        }
        if (info != null && info.getSelectBucket() != null) {
            // With no selected bucket, no sid is marked.
            adapter.setMSelectSid(info.getSelectBucket().getSid());
        }
        adapter.setMItemClickListener((clickType, data, position) -> {
            // The result is set before dismissing so the dismiss callback can read it.
            mResultFromFrag = data;
            safeDismiss();
        });
        recyclerView.setAdapter(adapter);
        return recyclerView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The dialog's window exists by onStart. When the fragment is shown inline, getDialog is
        // null and nothing changes.
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }
}
