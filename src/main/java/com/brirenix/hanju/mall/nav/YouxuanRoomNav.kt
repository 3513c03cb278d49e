/*
 * Both entry points run the navigator's one-time init before opening a live room or building the
 * mall fragment. That init registers the two private objects below, which then answer the SDK's
 * calls. UserCodeSource asks MallApi for a user code, first running sign-in through
 * LoginScopeCoroutines when nobody is signed in, and answers the SDK with the code or null.
 * ShareSheet turns a share request into a ShareContent and shows the app's SharePopup, which
 * shares it on whatever platform is tapped. The only state shared is the navigator's init flag.
 */
package com.brirenix.hanju.mall.nav

import android.app.Application
import android.content.Context
import android.view.Gravity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.brirenix.hanju.app.UserSession
import com.brirenix.hanju.login.LoginScopeCoroutines
import com.brirenix.hanju.media.share.ShareManager
import com.brirenix.hanju.network.ServiceFactory
import com.brirenix.hanju.network.api.MallApi
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter
import com.brirenix.hanju.ui.widgets.share.SeriesShareListener
import com.brirenix.hanju.ui.widgets.share.SharePopup
import com.ixvolio.mallsdk.account.MallGetUserCodeCallback
import com.ixvolio.mallsdk.account.MallGetUserCodeCallbackSingleton
import com.ixvolio.mallsdk.account.MallUserCodeCallback
import com.ixvolio.mallsdk.common.MallContext
import com.ixvolio.mallsdk.common.net.HostUtils
import com.ixvolio.mallsdk.live.LivePlayActivity
import com.ixvolio.mallsdk.mall.MallFragment
import com.ixvolio.mallsdk.mall.listener.MallShareCallback
import com.ixvolio.mallsdk.mall.listener.MallShareCallbackSingleton
import com.ixvolio.mallsdk.mall.listener.ShareCallbackListener
import com.ralmeza.common.base.app.AppContextHolder
import com.ralmeza.common.share.ShareHelper
import com.ralmeza.common.share.model.ShareContent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * The app's way into the live-shopping SDK (优选): a live room, or the mall page as a fragment.
 * The SDK is set up on first use, with the app's sign-in registered as its user-code source and
 * the app's share panel as its share handler.
 */
object YouxuanRoomNav {

    @JvmField
    val navigator = Navigator()

    class Navigator internal constructor() {

        // This flag lets both entry points call init every time, while the SDK is set up once per
        // navigator.
        private var mInitialized = false

        fun openRoom(context: Context, roomId: String) {
            init(context)
            LivePlayActivity.startActivity(context, roomId)
        }

        fun createMallFragment(): Fragment {
            // createMallFragment takes no context, so it uses the holder's context, and init
            // narrows that to the application context anyway.
            init(AppContextHolder.getInstance().context)
            return MallFragment.newInstance(HostUtils.H5_HOST)
        }

        private fun init(context: Context) {
            if (mInitialized) {
                return
            }
            mInitialized = true
            MallContext.init(context.applicationContext as Application, false)
            // These registrations point the SDK's user-code and share requests at the private
            // objects below.
            MallGetUserCodeCallbackSingleton.register(UserCodeSource)
            MallShareCallbackSingleton.register(ShareSheet)
        }
    }

    /**
     * Shares a mall page or a live room through the app's share panel and ShareHelper.
     */
    private object ShareSheet : MallShareCallback {

        override fun onShare(activity: FragmentActivity, url: String, imageUrl: String, title: String, text: String,
                             callback: ShareCallbackListener?) {
            // One ShareContent is built per share request and is reused for each platform tapped
            // in the popup.
            val content = ShareContent(title, text)
            content.url = url
            content.imageUrl = imageUrl
            val popup = SharePopup(activity)
            popup.setShareListener(object : SeriesShareListener {
                override fun onShareClick(platform: Int) {
                    ShareManager.getInstance().share(ShareHelper.create(activity), content, platform)
                }

                override fun onClose() {
                }
            })
            // The popup is anchored at the bottom of the activity's decor view.
            popup.showAtLocation(activity.window.decorView, Gravity.BOTTOM, 0, 0)
        }
    }

    /**
     * Answers the SDK's sign-in requests: a code for the signed-in user; a user not signed in is
     * asked to sign in first. A failed or refused sign-in answers null.
     */
    private object UserCodeSource : MallGetUserCodeCallback {

        /**
         * A signed-in user skips the dialog and goes straight to the code request.
         */
        override fun onGetUserCode(activity: FragmentActivity, callback: MallUserCodeCallback) {
            if (UserSession.isLogin()) {
                requestCode(callback)
                return
            }
            // Sign-in runs in the SDK's own activity, with a new DialogFragmentCenter for it.
            // onResult gives true only when the user ended up signed in.
            LoginScopeCoroutines(activity).loginWithAli(activity, "直播", DialogFragmentCenter(activity), false,
                    object : LoginScopeCoroutines.Callbacks {
                        override fun onResult(res: Boolean) {
                            if (res) {
                                requestCode(callback)
                            } else {
                                // A refused or failed sign-in still answers the SDK, with null.
                                callback.onUserCode(null)
                            }
                        }
                    })
        }

        /**
         * The request runs on the io scheduler and answers on the main thread. A reply with
         * rescode 0 gives its code, any other reply gives null, and a request error also gives
         * null. Each outcome calls the callback once.
         */
        private fun requestCode(callback: MallUserCodeCallback) {
            ServiceFactory.create(MallApi::class.java).getUserCode()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ result ->
                        callback.onUserCode(if (result.rescode == 0) result.code else null)
                    }, { callback.onUserCode(null) })
        }
    }
}
