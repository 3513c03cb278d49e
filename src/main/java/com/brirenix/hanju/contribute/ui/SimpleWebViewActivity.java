package com.brirenix.hanju.contribute.ui;

import android.os.Bundle;

import com.brirenix.hanju.app.BaseHJFragmentActivity;

/**
 * Placeholder until the MEDIA part brings in SimpleWebViewActivity.kt (declarations only).
 */
public class SimpleWebViewActivity extends BaseHJFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        throw new UnsupportedOperationException("not yet: MEDIA");
    }
}
