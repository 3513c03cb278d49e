/*
 * Runs login and phone-binding flows as coroutines on the main dispatcher within a lifecycle-aware
 * scope, each reporting one outcome through Callbacks or CheckBoardCreateTopicCallback. Flows
 * chain LoginHelper calls (login, then a BindCheckRepository check, then binding) and stop at the
 * first failure with false. Some flows bracket the dialog with a broadcast carrying show_dialog
 * true before and false after, tracking whether the opening broadcast went out so the closing one
 * matches it. The orientation variants request portrait before the dialog and request landscape
 * again in a wrapping callback when the starting orientation was landscape.
 */
package com.brirenix.hanju.login

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import androidx.lifecycle.LifecycleOwner
import com.brirenix.hanju.app.PadModeHelper
import com.brirenix.hanju.app.UserSession
import com.brirenix.hanju.common.ActivityStateHelper
import com.brirenix.hanju.ui.LifecycleAwareScopeCoroutines
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The launch calls below run in the base scope built from the lifecycle owner passed here.
 */
open class LoginScopeCoroutines(lifecycleOwner: LifecycleOwner) : LifecycleAwareScopeCoroutines(lifecycleOwner) {

    companion object {
        private val TAG = LoginScopeCoroutines::class.java.simpleName
    }

    /**
     * Returns true only when the user is not logged in, and in that case it has already broadcast
     * the show flag; callers keep the result so they send the closing broadcast only when an
     * opening one was sent.
     */
    private fun hasSendBroadcast(context: Context?, showDialog: Boolean): Boolean {
        if (UserSession.isLogin()) {
            return false
        }
        sendBroadcastWhenPopupDialog(context, showDialog)
        return true
    }

    /**
     * 用广播通知登录框的展示和关闭
     */
    private fun sendBroadcastWhenPopupDialog(context: Context?, showDialog: Boolean) {
        // Receivers match on this action string and read the show_dialog extra; the null
        // permission argument means no receiver permission is required.
        val intent = Intent("android.intent.action.LOGIN_DIALOG_SHOW_ACTION")
        intent.putExtra("show_dialog", showDialog)
        // A null context skips the broadcast without error.
        context?.sendBroadcast(intent, null)
    }

    /**
     * Does not log in: it answers false on a missing check or a nonzero rescode, true when no
     * binding is needed, and otherwise the binding result.
     */
    fun bindPhone(context: Context, isVideo: Boolean, dialogContainer: DialogFragmentCenter, bundle: Bundle, cb: Callbacks) {
        launch(Dispatchers.Main) {
            val loginHelper = LoginHelper(context)
            val bindCheck = BindCheckRepository.check(isVideo)
            if (bindCheck == null || bindCheck.rescode != 0) {
                cb.onResult(false)
                return@launch
            }
            if (!bindCheck.isNeedBindMobile()) {
                cb.onResult(true)
                return@launch
            }

            // Only the binding path announces the dialog, and the closing broadcast comes after
            // the callback, so the callback runs while receivers still see the dialog as shown.
            sendBroadcastWhenPopupDialog(context, true)

            val bindResult = loginHelper.bindPhone(bundle, dialogContainer, true)
            cb.onResult(bindResult)
            sendBroadcastWhenPopupDialog(context, false)
        }
    }

    /**
     * Binds with no prior check and no broadcast; when cb is null the result is dropped.
     */
    fun bindWithAli(activity: Activity, bundle: Bundle, dialogContainer: DialogFragmentCenter, cb: Callbacks?) {
        launch(Dispatchers.Main) {
            val loginHelper = LoginHelper(activity)
            val bindResult = loginHelper.bindPhone(bundle, dialogContainer, true)
            cb?.onResult(bindResult)
        }
    }

    /**
     * 该方法为了解决横屏下绑定手机弹窗，支持横屏了所以需要最不得已的切屏处理
     */
    @SuppressLint("SourceLockedOrientationActivity")
    fun bindWithAliAndSwitchOrientation(context: Context?, bundle: Bundle, center: DialogFragmentCenter?, cb: Callbacks?) {
        if (context == null || center == null) {
            cb?.onResult(false)
            return
        }
        // Captured before any orientation change so the wrapping callback knows whether to request
        // landscape again.
        val orientation = context.resources.configuration.orientation
        // Portrait is requested only for a landscape Activity outside pad mode.
        if (!PadModeHelper.isPadMode(context) && orientation == Configuration.ORIENTATION_LANDSCAPE && context is Activity) {
            context.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        bindWithAli(context as Activity, bundle, center, object : Callbacks {
            override fun onResult(res: Boolean) {
                // Landscape is requested whenever the start was landscape, including in pad mode
                // where portrait was never requested.
                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    context.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                }
                cb?.onResult(res)
            }
        })
    }

    /**
     * bid：板块id
     * checkBoardCallback：失败时为false，成功时为板块校验结果
     */
    fun loginAndModifyAndBoardCheckAndBindPhone(bid: Int, activity: Activity, dialogContainer: DialogFragmentCenter, bundle: Bundle,
                                                showModify: Boolean, checkBoardCallback: CheckBoardCreateTopicCallback) {
        // A failure at any stage ends the flow with onComplete(false); success passes the board
        // check object itself, so the callback must tell false apart from that object.
        launch(Dispatchers.Main) {
            val loginHelper = LoginHelper(activity)
            // [login]
            val loginResult = loginHelper.loginWithAli(activity, bundle, dialogContainer, showModify, false)
            if (!loginResult) {
                checkBoardCallback.onComplete(false)
                return@launch
            }
            // [board]
            val bindCheck = BindCheckRepository.checkBoard(bid)
            if (bindCheck == null || bindCheck.rescode != 0) {
                checkBoardCallback.onComplete(false)
                return@launch
            }
            if (!bindCheck.isNeedBindMobile) {
                //has bind or no need bind
                checkBoardCallback.onComplete(bindCheck)
                return@launch
            }
            // [bind]
            val bindResult = loginHelper.bindPhone(bundle, dialogContainer, true)
            if (!bindResult) {
                //bind result fail
                checkBoardCallback.onComplete(false)
                return@launch
            }
            // After a successful bind, the check object from before binding is reported; no new
            // check is made.
            checkBoardCallback.onComplete(bindCheck)
        }
    }

    fun loginWithAli(
            context: Context,
            loginFrom: String,
            dialogContainer: DialogFragmentCenter,
            showModify: Boolean,
            cb: Callbacks?) {
        // Only an undefined orientation on an Activity is pinned to portrait; landscape and
        // portrait are left unchanged here.
        if (context.resources.configuration.orientation == Configuration.ORIENTATION_UNDEFINED
                && context is Activity) {
            context.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        val bundle = Bundle()
        // The caller's origin reaches LoginHelper in the bundle under the from key.
        bundle.putString("from", loginFrom)
        loginWithAli2(context, bundle, dialogContainer, showModify, cb)
    }

    fun loginWithAli2(context: Context,
                      bundle: Bundle,
                      dialogContainer: DialogFragmentCenter,
                      showModify: Boolean,
                      cb: Callbacks?) {
        launch(Dispatchers.Main) {
            // Evaluated before login, so an already logged-in user gets neither the show nor the
            // hide broadcast.
            val hasSendBroadcast = hasSendBroadcast(context, true)
            val loginHelper = LoginHelper(context)
            val bindResult = loginHelper.loginWithAli(context, bundle, dialogContainer, showModify, false)
            cb?.onResult(bindResult)
            if (hasSendBroadcast) {
                sendBroadcastWhenPopupDialog(context, false)
            }
        }
    }

    fun loginWithAliAndBindPhone(isVideo: Boolean, activity: Activity, dialogContainer: DialogFragmentCenter, bundle: Bundle, showModify: Boolean, cb: Callbacks) {
        launch(Dispatchers.Main) {
            // A var because the bind stage may send the opening broadcast later when the login
            // stage did not.
            var hasSendBroadcast = hasSendBroadcast(activity, true)
            val loginHelper = LoginHelper(activity)
            // [login]
            val bindResult = loginHelper.loginWithAli(activity, bundle, dialogContainer, showModify, false)
            if (!bindResult) {
                //login result fail
                cb.onResult(false)
                if (hasSendBroadcast) {
                    sendBroadcastWhenPopupDialog(activity, false)
                }
                return@launch
            }
            val bindCheck = BindCheckRepository.check(isVideo)
            // Example: a logged-in user whose check needs binding sent no broadcast at the start,
            // so one is sent in the else branch and the flag set, and the closing broadcast
            // follows cb.
            val result = when {
                bindCheck == null || bindCheck.rescode != 0 -> false
                !bindCheck.isNeedBindMobile -> true
                else -> {
                    if (!hasSendBroadcast) {
                        sendBroadcastWhenPopupDialog(activity, true)
                        hasSendBroadcast = true
                    }
                    loginHelper.bindPhone(bundle, dialogContainer, true)
                }
            }
            cb.onResult(result)
            if (hasSendBroadcast) {
                sendBroadcastWhenPopupDialog(activity, false)
            }
        }
    }

    /**
     * Binds right after a successful login, with no bind check and no broadcasts.
     */
    fun loginWithAliAndBindPhone2(activity: Activity, dialogContainer: DialogFragmentCenter, bundle: Bundle, showModify: Boolean, cb: Callbacks) {
        launch(Dispatchers.Main) {
            val loginHelper = LoginHelper(activity)
            // [login]
            val loginResult = loginHelper.loginWithAli(activity, bundle, dialogContainer, showModify, false)
            if (!loginResult) {
                //login result fail
                cb.onResult(false)
                return@launch
            }
            val bindResult = loginHelper.bindPhone(bundle, dialogContainer, true)
            cb.onResult(bindResult)
        }
    }

    /**
     * 该方法为了解决横屏下登录弹窗的处理
     */
    fun loginWithAliAndSwitchOrientation(
            context: Context,
            loginFrom: String,
            dialogContainer: DialogFragmentCenter,
            showModify: Boolean,
            cb: Callbacks?
    ) {
        val orientation = context.resources.configuration.orientation
        // Portrait is requested only when the user is not logged in, the case where a login dialog
        // is expected.
        if (!UserSession.isLogin()) {
            if (orientation == Configuration.ORIENTATION_LANDSCAPE && context is Activity) {
                context.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }
        }
        loginWithAli(context, loginFrom, dialogContainer, showModify, object : Callbacks {
            override fun onResult(res: Boolean) {
                // Landscape is requested whenever the start was landscape on an Activity, whether
                // or not portrait was requested earlier.
                if (orientation == Configuration.ORIENTATION_LANDSCAPE && context is Activity) {
                    context.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                }
                cb?.onResult(res)
            }
        })
    }

    /**
     * Carries one boolean outcome, where true means the step succeeded.
     */
    interface Callbacks {
        fun onResult(res: Boolean)
    }

    interface CheckBoardCreateTopicCallback {
        /**
         * 参数为false 失败
         * 参数为其他 板块校验结果
         */
        fun onComplete(obj: Any)
    }
}
