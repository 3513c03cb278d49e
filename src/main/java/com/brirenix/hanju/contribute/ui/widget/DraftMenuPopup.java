package com.brirenix.hanju.contribute.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.contribute.model.bean.DraftMenuItem;
import com.brirenix.hanju.post.PostMenuAdapter;
import com.bsy.hz.R;

import java.util.List;

/**
 * The actions on a draft (start, pause, edit, retry, delete, share) in a popup over a dimmed
 * screen; a chosen action is reported by its type and closes the popup, as does a tap outside.
 */
public class DraftMenuPopup extends PopupWindow {

    private final PostMenuAdapter mAdapter = new PostMenuAdapter();

    public DraftMenuPopup(Context context) {
        // Full screen and focusable, so the backdrop covers everything and back dismisses the
        // popup.
        super(LayoutInflater.from(context).inflate(R.layout.draft_menu_pop_layout, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        View contentView = getContentView();
        // A tap on the backdrop closes the popup; the list rows handle their own taps.
        contentView.setOnClickListener(v -> dismiss());
        RecyclerView menuList = contentView.findViewById(R.id.draft_menu_rv);
        menuList.setLayoutManager(new LinearLayoutManager(context));
        menuList.setAdapter(mAdapter);
    }

    public void setMenuItems(List<DraftMenuItem> items, PostMenuAdapter.PostMenuCallBack callBack) {
        // Replaces any items set before.
        mAdapter.setData(items);
        // Dismissed before the callback, so the popup is gone before the action runs.
        mAdapter.setMenuCallBack(type -> {
            dismiss();
            callBack.onMenuClick(type);
        });
    }
}
