package com.brirenix.hanju.module.search;

import android.content.Context;

import com.brirenix.hanju.tv_library.view.FlowLayout;

import java.util.List;

// Placeholder: P12 writes this class; only the members SearchHistoryFragment calls.
public class HistoryFlowHelper {

    public interface HistoryClickCallback {
        void onHistoryClickListener(String keyword);
    }

    public static void fillHistory(Context context, FlowLayout flowLayout, List<String> history, HistoryClickCallback callback) {
        throw new UnsupportedOperationException("not yet: P12");
    }
}
