/*
 * A focusable popup holding a one-column list of the options given to setOptions. A tap on an
 * option first closes the popup and then passes that option's type to the listener, if one is set.
 */
package com.brirenix.hanju.post;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.contribute.model.bean.DraftMenuItem;
import com.bsy.hz.R;

import java.util.List;

/**
 * The options of a post (copy, report, delete, manage) in a small popup; a chosen option is
 * reported by its type and closes the popup.
 */
public class PostMenuPopWindow extends PopupWindow {

    private final PostMenuAdapter mAdapter = new PostMenuAdapter();
    private OptionSelectListener mListener;

    public PostMenuPopWindow(Context context) {
        // Inflated with no parent and sized to wrap its content; it is focusable and also takes
        // outside touches, so a tap outside closes it.
        super(LayoutInflater.from(context).inflate(R.layout.post_menu_pop_layout, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        setOutsideTouchable(true);
        View contentView = getContentView();
        RecyclerView menuList = contentView.findViewById(R.id.post_menu_rv);
        menuList.setLayoutManager(new LinearLayoutManager(context));
        menuList.setAdapter(mAdapter);
        mAdapter.setMenuCallBack(type -> {
            // The popup is dismissed before the listener runs, so it is gone even if the listener
            // opens a page or another dialog. With no listener set, a tap only closes it.
            dismiss();
            if (mListener != null) {
                mListener.onOptionSelected(type);
            }
        });
    }

    public void setOptions(List<DraftMenuItem> options) {
        // This replaces the adapter's items with the given list.
        mAdapter.setData(options);
    }

    public void setOptionSelectListener(OptionSelectListener listener) {
        mListener = listener;
    }

    public interface OptionSelectListener {

        void onOptionSelected(int option);
    }
}
