/*
 * Keeps the signed-in account in one SharedPreferences file behind static methods. saveLoginResult
 * writes the sign-in answer, saveUserInfo then adds the profile and VIP values, the getters read
 * them back with defaults for absent keys, and clear removes everything. Every read and write goes
 * through prefs(), which opens the file once and caches it; onAppResume swaps that cached instance
 * for a multi-process one. The VIP getters and isCurrentUser first require isLogin, so stored
 * values stop counting once the uid or the token is gone.
 */
package com.brirenix.hanju.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.brirenix.hanju.model.net.bean.AuthorAttr;
import com.brirenix.hanju.model.net.bean.LoginResult;
import com.brirenix.hanju.model.net.bean.UserInfo;
import com.brirenix.hanju.model2.data.parse.SvrJobAndHobby;
import com.brirenix.hanju.model2.data.parse.SvrVUser;
import com.ralmeza.common.base.app.AppContextHolder;

/**
 * The signed-in account: the login result and the user's info as the server last sent them,
 * kept in SharedPreferences. Nothing here grants VIP: the VIP values are those of the last user
 * info the server returned, and a user without them is not VIP.
 */
public class UserSession {
    private static final String PREF_NAME = "user_session";

    /**
     * Preference keys. kst, official and approve hold ints: saveLoginResult writes its booleans as
     * 1 or 0, and saveUserInfo writes the server's int flags under the same keys.
     */
    private static final String KEY_UID = "uid";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_NICK = "nick";
    private static final String KEY_AVATAR = "avatar";
    private static final String KEY_MOBILE = "mobile";
    private static final String KEY_HAS_MOBILE = "has_mobile";
    private static final String KEY_PLATFORM = "platform";
    private static final String KEY_KST = "kst";
    private static final String KEY_OFFICIAL = "official";
    private static final String KEY_APPROVE = "approve";
    private static final String KEY_GENDER = "gender";
    private static final String KEY_BACKGROUND = "background";
    private static final String KEY_INTRO = "intro";
    private static final String KEY_PROFESSION = "profession";
    private static final String KEY_VIP_TYPE = "vip_type";
    private static final String KEY_VIP_STATUS = "vip_status";
    private static final String KEY_VIP_LEVEL = "vip_level";
    private static final String KEY_NEED_REFRESH = "need_refresh";

    /**
     * Cached by prefs() on first use and replaced by onAppResume. Both methods are static
     * synchronized, so the lazy open and the swap never interleave.
     */
    private static SharedPreferences sPrefs;

    private static synchronized SharedPreferences prefs() {
        if (sPrefs == null) {
            sPrefs = AppContextHolder.getInstance().getContext()
                    .getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        }
        return sPrefs;
    }

    /** Loads the saved session when the app starts. */
    public static void onAppStart() {
        // The returned instance is dropped; the call only opens and caches the file early instead
        // of at the first read.
        prefs();
    }

    /** Reads the session again, as another process (the download service) may have changed it. */
    public static synchronized void onAppResume() {
        // Replaces the cached instance every time, even if one is already open, so all later reads
        // and writes use the multi-process instance.
        sPrefs = AppContextHolder.getInstance().getContext()
                .getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
    }

    public static void saveLoginResult(LoginResult result) {
        // All fields and the VIP removal go in one editor and one apply, so a reader never sees
        // the new uid with the previous account's VIP values.
        prefs().edit()
                .putString(KEY_UID, result.getUid())
                .putString(KEY_TOKEN, result.getToken())
                .putString(KEY_NICK, result.getNick())
                .putString(KEY_AVATAR, result.getAvatar())
                .putString(KEY_MOBILE, result.getMobile())
                .putBoolean(KEY_HAS_MOBILE, result.isHasMobile())
                .putString(KEY_PLATFORM, result.getPlatform())
                .putInt(KEY_KST, result.isKst() ? 1 : 0)
                .putInt(KEY_OFFICIAL, result.isOfficial() ? 1 : 0)
                .putInt(KEY_APPROVE, result.isApprove() ? 1 : 0)
                // A new sign-in starts without VIP until the server's user info says otherwise.
                .remove(KEY_VIP_TYPE).remove(KEY_VIP_STATUS).remove(KEY_VIP_LEVEL)
                .apply();
    }

    /** Keeps the token of an account the server reported as not valid (rescode 30000). */
    public static void saveToken(String token) {
        // Only the token changes; the uid and the rest stay, so isLogin remains true while the
        // token is non-empty.
        prefs().edit().putString(KEY_TOKEN, token).apply();
    }

    /** Stores the user's info and VIP state from the server's user info answer. */
    public static void saveUserInfo(UserInfo user, SvrVUser vnjoy) {
        // One editor and one apply at the end, so profile and VIP values land together.
        SharedPreferences.Editor editor = prefs().edit();
        // A null user leaves the profile keys as they were, but the VIP values below are still
        // written.
        if (user != null) {
            SvrJobAndHobby job = user.getJob();
            // A null gender is stored as 0. A null job stores null, which the editor treats as
            // removing the key, so getProfession then returns null.
            editor.putString(KEY_NICK, user.getNick())
                    .putString(KEY_AVATAR, user.getAvatar())
                    .putInt(KEY_GENDER, user.getGender() == null ? 0 : user.getGender())
                    .putString(KEY_BACKGROUND, user.getBackground())
                    .putString(KEY_INTRO, user.getIntro())
                    .putString(KEY_MOBILE, user.getMobile())
                    .putBoolean(KEY_HAS_MOBILE, user.isHasMobile())
                    .putString(KEY_PLATFORM, user.getPlatform())
                    .putString(KEY_PROFESSION, job == null ? null : job.getName());
            AuthorAttr attr = user.getAttr();
            // Without attr the kst, official and approve flags keep their earlier values.
            if (attr != null) {
                editor.putInt(KEY_KST, attr.getKst())
                        .putInt(KEY_OFFICIAL, attr.getOfficial())
                        .putInt(KEY_APPROVE, attr.getApprove());
            }
        }
        // A null vnjoy stores 0 for all three. A missing grade stores only level 0: for example,
        // at 2, as 1 and no grade store type 2, status 1, level 0.
        editor.putInt(KEY_VIP_TYPE, vnjoy == null ? 0 : vnjoy.getAt())
                .putInt(KEY_VIP_STATUS, vnjoy == null ? 0 : vnjoy.getAs())
                .putInt(KEY_VIP_LEVEL, vnjoy == null || vnjoy.getGrade() == null ? 0 : vnjoy.getGrade().getLevel())
                .apply();
    }

    /** Signs out: every saved value of the account goes. */
    public static void clear() {
        // Clears the whole file, including the need_refresh flag and the VIP values.
        prefs().edit().clear().apply();
    }

    public static boolean isLogin() {
        // Both values are needed. A token saved by saveToken into an empty file, with no uid, does
        // not count as signed in.
        return !TextUtils.isEmpty(getUid()) && !TextUtils.isEmpty(getToken());
    }

    public static String getUid() {
        return prefs().getString(KEY_UID, null);
    }

    public static String getToken() {
        return prefs().getString(KEY_TOKEN, null);
    }

    public static boolean isCurrentUser(String uid) {
        // Because isLogin requires a non-empty uid, a null or empty uid argument never matches.
        return isLogin() && TextUtils.equals(uid, getUid());
    }

    public static String getNickName() {
        // The nick defaults to an empty string, unlike the avatar and most other strings, which
        // default to null.
        return prefs().getString(KEY_NICK, "");
    }

    public static String getAvatarUrl() {
        return prefs().getString(KEY_AVATAR, null);
    }

    public static String getPhoneNumber() {
        return prefs().getString(KEY_MOBILE, null);
    }

    public static void setMobile(String mobile) {
        prefs().edit().putString(KEY_MOBILE, mobile).apply();
    }

    public static boolean isPhoneBound() {
        return prefs().getBoolean(KEY_HAS_MOBILE, false);
    }

    public static void setMobileBound(boolean bound) {
        prefs().edit().putBoolean(KEY_HAS_MOBILE, bound).apply();
    }

    public static String getThirdPlatform() {
        return prefs().getString(KEY_PLATFORM, null);
    }

    public static int getGender() {
        return prefs().getInt(KEY_GENDER, 0);
    }

    public static String getBackground() {
        return prefs().getString(KEY_BACKGROUND, null);
    }

    public static void setBackground(String background) {
        prefs().edit().putString(KEY_BACKGROUND, background).apply();
    }

    public static String getIntro() {
        return prefs().getString(KEY_INTRO, "");
    }

    public static void setIntro(String intro) {
        prefs().edit().putString(KEY_INTRO, intro).apply();
    }

    public static String getProfession() {
        return prefs().getString(KEY_PROFESSION, null);
    }

    public static int getKstFlag() {
        return prefs().getInt(KEY_KST, 0);
    }

    public static int getOfficialFlag() {
        return prefs().getInt(KEY_OFFICIAL, 0);
    }

    public static int getApproveFlag() {
        return prefs().getInt(KEY_APPROVE, 0);
    }

    public static void setNeedRefresh(boolean needRefresh) {
        // Only written here; no method of this class reads it back.
        prefs().edit().putBoolean(KEY_NEED_REFRESH, needRefresh).apply();
    }

    /** The signed-in user as the pages show it. */
    public static UserInfo getUserInfo() {
        UserInfo info = new UserInfo();
        String uid = getUid();
        // An empty or absent uid becomes 0. Otherwise the saved uid must be a decimal int, or
        // parseInt throws NumberFormatException.
        info.setUid(TextUtils.isEmpty(uid) ? 0 : Integer.parseInt(uid));
        info.setNick(getNickName());
        info.setAvatar(getAvatarUrl());
        info.setGender(getGender());
        info.setBackground(getBackground());
        info.setIntro(getIntro());
        info.setMobile(getPhoneNumber());
        info.setHasMobile(isPhoneBound());
        info.setPlatform(getThirdPlatform());
        return info;
    }

    /** 0: not VIP. */
    public static int getVipType() {
        // Signed out, this returns 0 even if a VIP value is still stored.
        return isLogin() ? prefs().getInt(KEY_VIP_TYPE, 0) : 0;
    }

    /** 1: the membership is in force. */
    public static int getVipStatus() {
        return isLogin() ? prefs().getInt(KEY_VIP_STATUS, 0) : 0;
    }

    public static int getVipLevel() {
        return isLogin() ? prefs().getInt(KEY_VIP_LEVEL, 0) : 0;
    }

    public static boolean isVip() {
        // Both conditions must hold. For example, type 2 with status 1 is VIP, but type 2 with
        // status 0 is not.
        return getVipType() != 0 && getVipStatus() == 1;
    }

    /**
     * A server code that means the session is over (10001) signs the user out and is handed to
     * the page in front (GlobalLiveData, ReturnCodeRouter).
     */
    public static void handleErrorCode(int code, Context context) {
        // Every other code is ignored. The session is cleared before the code is posted, so
        // observers already see a signed-out user; postValue may be called from any thread.
        if (code == ReturnCodeRouter.CODE_NOT_LOGIN) {
            clear();
            GlobalLiveData.getReturnCodeLiveData().postValue(code);
        }
    }
}
