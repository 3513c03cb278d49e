/*
 * Two once-only guides, each keeping its counter and a shown flag in AppPref. Each flag is set
 * before its guide is shown, so a guide that is cancelled or fails never comes back. The login
 * counter grows on every call. The rating counter stops growing once its guide has been shown.
 */
package com.brirenix.hanju.guide;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.brirenix.hanju.app.UserSession;
import com.brirenix.hanju.login.LoginScopeCoroutines;
import com.brirenix.hanju.tv_library.AppPref;
import com.brirenix.hanju.tv_library.view.ConfirmDialog;
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter;

import java.lang.ref.WeakReference;

/**
 * The home page's guides, each shown once: the sign-in guide on the second start of the home
 * page while no user is signed in, and the rating guide (to the app's store page) once the home
 * page has come to the front PRAISE_RESUMES times.
 */
public class GuideHelper {

    private static final String KEY_HOME_STARTS = "guide_home_start_count";
    private static final String KEY_LOGIN_SHOWN = "guide_login_shown";
    private static final String KEY_RESUMES = "guide_home_resume_count";
    private static final String KEY_PRAISE_SHOWN = "guide_praise_shown";
    private static final int PRAISE_RESUMES = 10;

    public static void showLoginGuide(WeakReference<Context> contextRef, LoginScopeCoroutines coroutines,
                                      DialogFragmentCenter center) {
        // Counted on every call, even with no context or a signed-in user. The first call gives 1,
        // so nothing shows until the second call, which gives 2.
        int starts = AppPref.getInt(KEY_HOME_STARTS, 0) + 1;
        AppPref.putInt(KEY_HOME_STARTS, starts);
        Context context = contextRef.get();
        if (context == null || starts < 2 || UserSession.isLogin()
                || AppPref.getBoolean(KEY_LOGIN_SHOWN, false)) {
            return;
        }
        AppPref.putBoolean(KEY_LOGIN_SHOWN, true);
        coroutines.loginWithAli(context, "首页登录引导", center, false, null);
    }

    public static void showPraiseGuide(WeakReference<Context> contextRef, DialogFragmentCenter center) {
        // Once the rating guide has been shown, later calls return here and no longer count.
        if (AppPref.getBoolean(KEY_PRAISE_SHOWN, false)) {
            return;
        }
        int resumes = AppPref.getInt(KEY_RESUMES, 0) + 1;
        AppPref.putInt(KEY_RESUMES, resumes);
        final Context context = contextRef.get();
        // With PRAISE_RESUMES at 10, the tenth call shows the dialog; calls made while the context
        // was gone still count toward it.
        if (context == null || resumes < PRAISE_RESUMES) {
            return;
        }
        AppPref.putBoolean(KEY_PRAISE_SHOWN, true);
        ConfirmDialog.create(context, null, "喜欢韩站吗？去给个好评吧", "以后再说", "去评分", null,
                () -> {
                    // The market: scheme opens the app's store page, and FLAG_ACTIVITY_NEW_TASK
                    // lets it start from a context that is not an Activity.
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + context.getPackageName()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        context.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // no store on the device
                    }
                }, true).show();
    }
}
