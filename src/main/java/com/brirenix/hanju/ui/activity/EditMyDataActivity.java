/*
 * Shows the account's avatar, nickname, profession and intro from UserSession and opens an editor
 * per row: a dialog fragment for the avatar and separate activities for the others. The values are
 * read in onResume rather than onCreate. They are therefore shown again each time this page
 * returns to the front, such as after an editor closes.
 */
package com.brirenix.hanju.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirenix.hanju.app.BaseHJFragmentActivity;
import com.brirenix.hanju.app.UserSession;
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter;
import com.brirenix.hanju.ui.fragments.dialog.style.ModifyInformationDialogFragment;
import com.bsy.hz.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * Edit profile (编辑资料): the avatar, nickname, profession and intro as the account holds them;
 * each row opens its editor, and the rows show the new values on return.
 */
public class EditMyDataActivity extends BaseHJFragmentActivity {

    private ImageView mAvatarIv;
    private TextView mNicknameTv;
    private TextView mProfessionTv;
    private TextView mIntroTv;
    private DialogFragmentCenter mDialogFragmentCenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_my_data);
        setImmerseLayout(findViewById(R.id.title_fl));
        // Created before the click listeners, which use it to show the avatar dialog.
        mDialogFragmentCenter = new DialogFragmentCenter(this);
        mAvatarIv = findViewById(R.id.avatar_iv);
        mNicknameTv = findViewById(R.id.nickname_tv);
        mProfessionTv = findViewById(R.id.profession_tv);
        mIntroTv = findViewById(R.id.intro_tv);

        findViewById(R.id.back_rl).setOnClickListener(v -> finish());
        findViewById(R.id.avatar_rl).setOnClickListener(v ->
                mDialogFragmentCenter.show(ModifyInformationDialogFragment.class, null, new Bundle()));
        // Each editor is a separate activity; what it changes shows here through UserSession, read
        // again in onResume.
        findViewById(R.id.nickname_rl).setOnClickListener(v -> startActi(EditNickNameActivity.class));
        findViewById(R.id.profession_rl).setOnClickListener(v -> startActi(EditProfessionActivity.class));
        findViewById(R.id.intro_rl).setOnClickListener(v -> startActi(PersonalIntroActivity.class));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loaded anew on every resume and cropped to a circle.
        Glide.with(this).load(UserSession.getAvatarUrl())
                .apply(RequestOptions.circleCropTransform()).into(mAvatarIv);
        mNicknameTv.setText(UserSession.getNickName());
        mProfessionTv.setText(UserSession.getProfession());
        String intro = UserSession.getIntro();
        // An empty or null intro shows the placeholder string instead of a blank row; nickname and
        // profession are set as they are.
        mIntroTv.setText(TextUtils.isEmpty(intro) ? getString(R.string.edit_data_unset) : intro);
    }
}
