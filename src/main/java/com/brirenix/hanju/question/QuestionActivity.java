package com.brirenix.hanju.question;

import android.os.Bundle;

import com.brirenix.hanju.app.BaseHJFragmentActivity;

/**
 * Placeholder until the CACHE part brings in QuestionActivity.kt (declarations only).
 */
public class QuestionActivity extends BaseHJFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        throw new UnsupportedOperationException("not yet: CACHE");
    }
}
