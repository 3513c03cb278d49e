/*
 * Full-screen dialog that collects an avatar, nickname, gender and birth date, then saves them in
 * two stages. Tapping the avatar asks for storage permission and starts AvatarPickerHelper. The
 * picker's result arrives through onActivityResult, and onResume redraws the avatar from the file
 * at AvatarPickerHelper.avatarPath. Tapping complete validates the input and uploads that file
 * through the shared UploadFileManager. On upload success, the returned image plus the current
 * nickname, mGender and mBirth go to UserInfoViewModel, whose result, observed in onCreate, either
 * deletes the local avatar file and dismisses or shows an error toast.
 */
package com.brirenix.hanju.ui.fragments.dialog.style;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;
import androidx.lifecycle.ViewModelProviders;

import com.brirenix.hanju.app.UserSession;
import com.brirenix.hanju.common.ToastUtils2;
import com.brirenix.hanju.common.ColorUtils2;
import com.brirenix.hanju.common.WindowUtils;
import com.brirenix.hanju.model.bean.PhotoInfo;
import com.brirenix.hanju.model.db.PictureSource;
import com.brirenix.hanju.model.provider.AvatarPickerHelper;
import com.brirenix.hanju.model.upload.UploadFileManager;
import com.brirenix.hanju.model2.data.parse.SvrBaseBean;
import com.brirenix.hanju.model2.lifecycle.UserInfoViewModel;
import com.brirenix.hanju.model2.tools.data.ResultObserver;
import com.brirenix.hanju.permission2.DynamicPermissionsScopeCoroutines;
import com.brirenix.hanju.util.res.DimenUtils;
import com.brirenix.hanju.tv_library.common.FileUtils;
import com.brirenix.hanju.tv_library.common.NumberFormatter;
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter;
import com.brirenix.hanju.ui.fragments.dialog.DialogWindowHelper;
import com.brirenix.hanju.ui.fragments.dialog.tools.DialogFragmentAligner;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bsy.hz.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Description:修改个人信息弹窗
 */
public class ModifyInformationDialogFragment extends BaseDialogFragment implements UploadFileManager.UploadListener {
    public static final String TAG = "ModifyInformationDialogFragment";

    protected TextView mCompleteTV;
    protected EditText mNicknameET;
    protected TextView mGirlTV;
    protected TextView mBoyTV;
    /**
     * Singleton fetched in onActivityCreated, with this dialog set as its listener, so upload
     * results come back to onSuccess or onError here.
     */
    protected UploadFileManager mManager;
    private UserInfoViewModel mViewModel;
    protected LinearLayout mGirlLL;
    protected LinearLayout mBoyLL;
    private ImageView mGirlIV;
    private ImageView mBoyIV;
    /**
     * Image value returned by a successful upload; it is only assigned in onSuccess, just before
     * the profile change request.
     */
    private String mAvatarPath;
    private String mNickname;
    protected RelativeLayout mModifyAvatarRL;
    protected ImageView mAvatarIV;
    protected ImageView mAddIV;
    protected View mCloseRL;
    protected TextView mBirthTV;
    /**
     * Birth date as a yyyyMMdd string, set by the date picker; it stays null if no date is chosen
     * and is sent that way.
     */
    private String mBirth;
    private InputMethodManager mInputManager;
    /**
     * Passed to the storage permission request when the avatar row is tapped.
     */
    private DialogFragmentCenter mDialogFragmentCenter;
    private DynamicPermissionsScopeCoroutines mDynamicPermissionsScopeCoroutines;

    /**
     * 检查修改的信息是否合法
     */
    private boolean checkInfoValid() {
        // The avatar check comes first, so a missing avatar file shows only its own toast even
        // when the nickname is also invalid.
        File file = new File(AvatarPickerHelper.avatarPath);
        if (!file.exists()) {
            ToastUtils2.show(R.string.please_add_avatar);
            return false;
        }
        String nickname = mNicknameET.getText().toString();
        // The nickname must be 4 to 20 characters inclusive: "abc" (3) fails the lower limit and
        // 21 characters fail the upper one. Spaces count as characters and are not trimmed.
        if (TextUtils.isEmpty(nickname)) {
            ToastUtils2.show(R.string.nickname_empty);
            return false;
        } else if (nickname.length() > 20) {
            ToastUtils2.show(R.string.nickname_length_upperlimit);
            return false;
        } else if (nickname.length() < 4) {
            ToastUtils2.show(R.string.nickname_length_lowerlimit);
            return false;
        }
        return true;
    }

    /**
     * Read by selectGender to paint the rows and sent as-is to changeUserInfo; the boy row sets 0
     * and the girl row sets 1.
     */
    protected int mGender = 1; // 0 男， 1 女

    private void uploadInfo() {
        if (!checkInfoValid()) {
            return;
        }
        // The avatar is wrapped as a one-element PhotoInfo list, and 22 is passed unchanged to
        // startUpload. The result returns through this class's UploadListener methods rather than
        // a return value.
        File file = new File(AvatarPickerHelper.avatarPath);
        if (file.exists()) {
            PhotoInfo uploadPhotoInfo = new PhotoInfo();
            uploadPhotoInfo.setPath(AvatarPickerHelper.avatarPath);
            List<PhotoInfo> list = new ArrayList<>();
            list.add(uploadPhotoInfo);
            mManager.startUpload(list, 22, this);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The same background color is applied through both the helper and the dialog's own
        // Window, which is only reached when a Dialog exists.
        DialogWindowHelper.Companion.setWindowBackground(this, R.color.bg_color_ffffff_dark_2e2d2d);
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            WindowUtils.setWindowColor(window, R.color.bg_color_ffffff_dark_2e2d2d);
        }

        DialogFragmentAligner.alignFullScreen(this);
        // Registered here, after onCreateView, because the upload callback reads mNicknameET.
        mManager = UploadFileManager.getInstance();
        mManager.setListener(this);

        mCloseRL.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                safeDismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }

        });

        mModifyAvatarRL.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The picker is launched only when permission is granted; a refusal leaves the
                // dialog unchanged.
                mDynamicPermissionsScopeCoroutines.requestStoragePermission4SetAvatar(mDialogFragmentCenter, getActivity(), agreed -> {
                    if (agreed) {
                        AvatarPickerHelper.pickAvatar(ModifyInformationDialogFragment.this);
                    }
                });

                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // Tapping complete only validates and uploads; the profile request waits for the upload's
        // onSuccess.
        mCompleteTV.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                uploadInfo();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }

        });

        // Each gender row stores its code first and then repaints both rows from mGender.
        mBoyLL.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                mGender = 0;
                selectGender();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }

        });

        mGirlLL.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                mGender = 1;
                selectGender();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }

        });

        mBirthTV.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // 收起键盘
                mInputManager.hideSoftInputFromWindow(mNicknameET.getWindowToken(), 0);
                // The picker is attached to this dialog's root view, so the keyboard is hidden
                // first to keep it from covering the wheels.
                ToastUtils2.show(R.string.select_birthday_toast);
                selectBirth();

                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }

        });
        // Clears UserSession's refresh flag every time this setup runs.
        UserSession.setNeedRefresh(false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is handed to AvatarPickerHelper, which decides by requestCode; resultCode
        // is not forwarded. The new avatar is drawn later, in onResume.
        AvatarPickerHelper.handleResult(getActivity(), requestCode, data);
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window style comes from getThemeStyle, which subclasses can override.
        setStyle(STYLE_NO_FRAME, getThemeStyle());
        // Without a Context this returns before creating the keyboard manager, the permission
        // helper, the dialog center and the view model observer.
        if (getContext() == null) {
            return;
        }
        mInputManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        mDynamicPermissionsScopeCoroutines = new DynamicPermissionsScopeCoroutines(this);

        mDialogFragmentCenter = new DialogFragmentCenter(getActivity());

        mViewModel = ViewModelProviders.of(this).get(UserInfoViewModel.class);
        // The observer is bound to this fragment's lifecycle, so results after destruction are not
        // delivered.
        mViewModel.getChangeInfoResult().observe(this, new ResultObserver<SvrBaseBean>() {
            @Override
            public void onSuccess(@NonNull SvrBaseBean result) {
                final int rescode = result.getRescode();
                // rescode 0 means success. The local avatar file is deleted, so checkInfoValid
                // fails on the next open until a new avatar is picked.
                if (rescode == 0) {
                    FileUtils.delete(new File(AvatarPickerHelper.avatarPath));
                    ToastUtils2.show(R.string.modify_successful);
                    safeDismiss();
                    return;
                }

                // 10001 is handed to UserSession.handleErrorCode without a toast here.
                if (rescode == 10001) {
                    UserSession.handleErrorCode(rescode, getContext());
                    return;
                }

                // Other codes prefer the server message. Without one, the failure text is followed
                // by the code, for example rescode 5 shows the failed string with "5" appended.
                if (!TextUtils.isEmpty(result.getMessage())) {
                    ToastUtils2.show(result.getMessage());
                    return;
                }
                ToastUtils2.show(DimenUtils.getString(R.string.modify_failed) + rescode);
            }

            @Override
            public void onError(@Nullable SvrBaseBean errResult) {
                ToastUtils2.show(R.string.net_error);
            }
        });
    }

    protected
    @StyleRes
    int getThemeStyle() {
        return R.style.DialogFragmentStyle;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Every view reference is cached here, and onActivityCreated, selectBirth and selectGender
        // depend on them.
        mContentView = inflater.inflate(R.layout.modify_info_dialog_layout, container, false);
        mModifyAvatarRL = mContentView.findViewById(R.id.dialog_modify_avatar_rl);
        mAvatarIV = mContentView.findViewById(R.id.choose_avatar_iv);
        mAddIV = mContentView.findViewById(R.id.dialog_add_photo_iv);
        mNicknameET = mContentView.findViewById(R.id.dialog_nickname_edit_tv);
        mGirlTV = mContentView.findViewById(R.id.dialog_girl_tv);
        mBoyTV = mContentView.findViewById(R.id.dialog_boy_tv);
        mCompleteTV = mContentView.findViewById(R.id.dialog_complete_tv);
        mGirlLL = mContentView.findViewById(R.id.dialog_girl_ll);
        mBoyLL = mContentView.findViewById(R.id.dialog_boy_ll);
        mGirlIV = mContentView.findViewById(R.id.dialog_girl_iv);
        mBoyIV = mContentView.findViewById(R.id.dialog_boy_iv);
        mBirthTV = mContentView.findViewById(R.id.modify_dialog_birth_tv);
        mCloseRL = mContentView.findViewById(R.id.modify_info_dialog_close_rl);
        return mContentView;
    }

    protected View mContentView;

    @Override
    public void onError(int code, String msg) {
        // An upload failure shows the manager's message and skips the profile request.
        ToastUtils2.show(msg);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloaded on every resume because the picker returns through the activity. Skipping the
        // memory cache and disk cache forces the same path to be read again after its content
        // changes.
        File file = new File(AvatarPickerHelper.avatarPath);
        if (file.exists()) {
            Glide.with(getContext())
                    .load(file) // 解决改头像不刷新问题，采用signature
                    .apply(RequestOptions.circleCropTransform().skipMemoryCache(true)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .signature(new ObjectKey(System.currentTimeMillis())))
                    .into(mAvatarIV);
            // Once an avatar file exists, the add icon is hidden for good; nothing here shows it
            // again.
            mAddIV.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSuccess(int code, PictureSource resource) {
        // The nickname is read again at this point, so edits made while the upload ran are
        // included. The four trailing nulls leave the other profile fields out of the request.
        mAvatarPath = resource.getImage();
        mNickname = mNicknameET.getText().toString();
        mViewModel.changeUserInfo(mNickname, mAvatarPath, mGender, mBirth, null, null, null, null);
    }

    protected void selectBirth() {
        // The range runs from 1900-01-01 (Calendar months start at 0) up to the current time from
        // TimeUtils, so future dates cannot be picked.
        Calendar startDate = Calendar.getInstance();
        startDate.set(1900, 0, 1);
        Calendar endDate = Calendar.getInstance();
        endDate.setTimeInMillis(com.brirenix.hanju.tv_library.common.TimeUtils.currentTimeMillis());

        TimePickerBuilder builder = new TimePickerBuilder(getActivity(), new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // For example, 7 March 1995 is stored as "19950307", and NumberFormatter turns
                // that string into the displayed text.
                SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
                mBirth = format.format(date);
                mBirthTV.setText(NumberFormatter.formatBirthday(mBirth));
                // The text color switches from the hint shade to normal text once a date exists.
                mBirthTV.setTextColor(ColorUtils2.getColor(R.color.title2_color_333333_dark_cccccc));
            }
        });
        // Using the dialog's root view makes the picker draw over this full-screen dialog.
        builder.setDecorView((ViewGroup) mContentView.getRootView());
        builder.setTitleText(getString(R.string.choose_birth));
        builder.setTitleBgColor(ColorUtils2.getColor(R.color.bg_color_f1f1f1_dark_17171a));
        builder.setBgColor(ColorUtils2.getColor(R.color.bg_color_ffffff_dark_232326));
        builder.setTitleColor(ColorUtils2.getColor(R.color.title_color_000000_dark_cccccc));
        builder.setTextColorCenter(ColorUtils2.getColor(R.color.title_color_000000_dark_cccccc));
        builder.setCancelColor(ColorUtils2.getColor(R.color.btn_color_999999_dark_999999));
        builder.setSubmitColor(ColorUtils2.getColor(R.color.title_color_ff5593_dark_80_ff5593));
        builder.setRangDate(startDate, endDate);
        builder.build().show();
    }

    protected  void selectGender(){
        // 0 highlights the boy row; any other value, not just 1, highlights the girl row.
        if (mGender == 0) {
            mBoyTV.setTextColor(ColorUtils2.getColor(R.color.title2_color_333333_dark_cccccc));
            mGirlTV.setTextColor(ColorUtils2.getColor(R.color.title3_color_aaaaaa_dark_999999));

            mBoyIV.setImageResource(R.mipmap.boy_selected_icon_small);
            mGirlIV.setImageResource(R.mipmap.girl_unselect_icon_small);
        } else {
            mBoyTV.setTextColor(ColorUtils2.getColor(R.color.title3_color_aaaaaa_dark_999999));
            mGirlTV.setTextColor(ColorUtils2.getColor(R.color.title2_color_333333_dark_cccccc));

            mBoyIV.setImageResource(R.mipmap.boy_unselect_icon_small);
            mGirlIV.setImageResource(R.mipmap.girl_selected_icon_small);
        }
    }
}
