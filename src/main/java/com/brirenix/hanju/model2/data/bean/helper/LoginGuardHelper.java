package com.brirenix.hanju.model2.data.bean.helper;

import android.content.Context;

import com.brirenix.hanju.app.UserSession;
import com.brirenix.hanju.login.LoginScopeCoroutines;
import com.brirenix.hanju.model.db.bean.HotVideoItem;
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter;

/**
 * Videos shown first to signed-in users (prime 1, marked with the "watch first" icon): opening one
 * while signed out asks to sign in instead.
 */
public class LoginGuardHelper {

    /**
     * A video is locked only when prime is 1 and the user is signed out. A null item is never
     * locked.
     */
    public static boolean isLocked(HotVideoItem item) {
        return item != null && item.getPrime() == 1 && !UserSession.isLogin();
    }

    /** True when the video is locked; the sign-in (from source) is then shown instead. */
    public static boolean checkLoginGuard(LoginScopeCoroutines coroutines, Context context, HotVideoItem item,
                                          DialogFragmentCenter center, String source) {
        if (!isLocked(item)) {
            return false;
        }
        // Without coroutines or a center no sign-in shows, but true is still returned, so the
        // caller does not open the video.
        if (coroutines != null && center != null) {
            coroutines.loginWithAli(context, source, center, true, null);
        }
        return true;
    }
}
