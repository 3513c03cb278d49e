package com.brirenix.hanju.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.brirenix.hanju.app.BaseHJFragmentActivity;
import com.brirenix.hanju.login.LoginScopeCoroutines;
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter;
import com.brirenix.hanju.ui.view.SettingItemView;
import com.bsy.hz.R;

/**
 * 设置: the full settings list (SettingItemView, with the entries the personal page's short list
 * leaves out); it shows the login state afresh each time it comes to the front.
 */
public class MySettingActivity extends BaseHJFragmentActivity {

    private SettingItemView mSettingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_setting);
        setImmerseLayout(findViewById(R.id.top_fl), R.color.bg_color_ff5593_dark_2e2d2d);
        ((TextView) findViewById(R.id.title_tv)).setText("设置");
        findViewById(R.id.back_rl).setOnClickListener(v -> finish());
        mSettingView = findViewById(R.id.setting_item_view);
        // Set up once here; the scope is tied to this activity.
        mSettingView.initSettingViewVariable(this, new LoginScopeCoroutines(this),
                new DialogFragmentCenter(this), "from_setting", false);
    }

    /**
     * Refreshes the list, the login state included, each time the page comes to the front, e.g.
     * after logging in elsewhere.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mSettingView.setView();
    }
}
