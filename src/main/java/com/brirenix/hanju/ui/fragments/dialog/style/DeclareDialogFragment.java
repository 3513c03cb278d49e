/*
 * Frameless dialog that shows a title, a block of text and a single button that closes it.
 * onCreateView inflates the layout and keeps the three text views. onActivityCreated then fills
 * the title and content from the "title" and "content" arguments and wires the button to
 * safeDismiss, so it depends on onCreateView having already found the views. Subclasses can change
 * the window style by overriding getThemeStyle.
 */
package com.brirenix.hanju.ui.fragments.dialog.style;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;
import androidx.fragment.app.DialogFragment;

import com.bsy.hz.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class DeclareDialogFragment extends BaseDialogFragment {

    private TextView mTitleTV;
    private TextView mContentTV;
    private TextView mKonwTV;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle must run before the dialog is built, and onCreate comes before that;
        // STYLE_NO_FRAME removes the default dialog frame.
        setStyle(DialogFragment.STYLE_NO_FRAME, getThemeStyle());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.declare_dialog_fragment, container, false);
        mTitleTV = view.findViewById(R.id.notify_dialog_title_tv);
        mContentTV = view.findViewById(R.id.notify_content_tv);
        mKonwTV = view.findViewById(R.id.i_know_tv);
        return view;
    }

    @StyleRes
    protected int getThemeStyle() {
        return R.style.DialogFragmentStyle;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null){
            // A missing or empty string leaves the text that the layout already shows.
            if (!TextUtils.isEmpty(bundle.getString("title"))){
                mTitleTV.setText(bundle.getString("title"));
            }
            if (!TextUtils.isEmpty(bundle.getString("content"))){
                mContentTV.setText(bundle.getString("content"));
            }
        }

        mKonwTV.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // safeDismiss skips the dismiss while the activity is finishing, and allows state
                // loss otherwise.
                safeDismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }
}
