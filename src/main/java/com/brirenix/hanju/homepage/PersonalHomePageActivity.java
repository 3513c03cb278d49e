package com.brirenix.hanju.homepage;

import android.os.Bundle;

import com.brirenix.hanju.app.BaseHJFragmentActivity;

/**
 * Placeholder until the USER part brings in PersonalHomePageActivity.kt (declarations only).
 */
public class PersonalHomePageActivity extends BaseHJFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        throw new UnsupportedOperationException("not yet: USER");
    }
}
