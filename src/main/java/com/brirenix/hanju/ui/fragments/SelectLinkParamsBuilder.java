package com.brirenix.hanju.ui.fragments;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.brirenix.hanju.model2.data.parse.SvrBucket;
import com.brirenix.hanju.model2.lifecycle.HanjuSeriesViewModel;
import com.brirenix.hanju.ui.fragments.dialog.style.BaseDialogFragment;

/**
 * Follows the season picker of a series panel: the season picked is loaded into the series page
 * (its episodes replace the list).
 */
public class SelectLinkParamsBuilder implements BaseDialogFragment.DialogCallback {

    private final SeriesDialogFragment mFragment;

    public SelectLinkParamsBuilder(SeriesDialogFragment fragment) {
        mFragment = fragment;
    }

    @Override
    public void onDismissed(BaseDialogFragment dialogFragment) {
        Object result = dialogFragment.getResultFromFrag();
        // Read once and cleared, so a later dismissal of the same dialog does not load that season
        // again.
        dialogFragment.clearResult();
        FragmentActivity activity = mFragment.getActivity();
        // Anything other than a SvrBucket loads nothing, as does a fragment with no activity. The
        // view model is the activity's, shared with the series page.
        if (result instanceof SvrBucket && activity != null) {
            new ViewModelProvider(activity).get(HanjuSeriesViewModel.class).loadPlayItems((SvrBucket) result);
        }
    }

    @Override
    public void onShown(BaseDialogFragment dialogFragment) {
    }
}
