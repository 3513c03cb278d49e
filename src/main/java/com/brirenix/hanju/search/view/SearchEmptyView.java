/*
 * A vertical LinearLayout that inflates its content into itself when built and keeps the hint
 * TextView. setCurrentSearch later fills that view with the word, formatted into a string
 * resource.
 */
package com.brirenix.hanju.search.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bsy.hz.R;

/**
 * Shown when a search finds nothing: tells which word found nothing.
 */
public class SearchEmptyView extends LinearLayout {

    private TextView mHintText;

    public SearchEmptyView(Context context) {
        this(context, null);
    }

    public SearchEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Attaching to this view (true) places the layout's views inside it, so the lookup just
        // below finds the hint TextView.
        LayoutInflater.from(context).inflate(R.layout.view_search_empty, this, true);
        mHintText = findViewById(R.id.search_empty_hint_tv);
    }

    public void setCurrentSearch(String word) {
        mHintText.setText(getContext().getString(R.string.search_empty_hint, word));
    }
}
