package com.brirenix.hanju.common;

import android.text.TextUtils;

import com.brirenix.hanju.app.UserSession;
import com.brirenix.hanju.model2.data.parse.SvrBaseBean;

import org.litepal.LitePalApplication;

import java.util.List;

/**
 * Tells the user why a request failed: the server's message, or the given fallback text. Rescode
 * 10001 goes to the session's error handling (as the pages that check it themselves do).
 */
public class ErrorReporter {
    public static final ErrorReporter INSTANCE = new ErrorReporter();
    public static final ErrorReporter reporter = INSTANCE;
    public static final ErrorReporter Companion = INSTANCE;

    private static final int CODE_SESSION = 10001;

    /**
     * A code handled here (10001) ends the report, so no toast shows on top of the session's own
     * handling. A null bean or an empty server message falls back to fallbackRes.
     */
    public static void report(SvrBaseBean result, int fallbackRes) {
        if (result != null && handleRescode(result.getRescode())) {
            return;
        }
        if (result != null && !TextUtils.isEmpty(result.getMessage())) {
            ToastUtils2.show(result.getMessage());
        } else {
            ToastUtils2.show(fallbackRes);
        }
    }

    public static void showFailure(SvrBaseBean result, int fallbackRes) {
        report(result, fallbackRes);
    }

    /** Whether the code was handled here (the caller then shows nothing more). */
    public static boolean handleRescode(int rescode) {
        // Only 10001 is handled; every other code returns false and leaves the message to the
        // caller.
        if (rescode == CODE_SESSION) {
            UserSession.handleErrorCode(rescode, LitePalApplication.getContext());
            return true;
        }
        return false;
    }

    public static boolean checkRescode(int rescode) {
        return handleRescode(rescode);
    }

    /**
     * A null list excludes nothing.
     */
    public static boolean isExcluded(int rescode, List<Integer> excludedCodes) {
        return excludedCodes != null && excludedCodes.contains(rescode);
    }
}
