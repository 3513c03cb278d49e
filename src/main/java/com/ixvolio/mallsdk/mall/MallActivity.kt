/*
 * Hosts a mall page inside a MallFragment and bridges it to Android features that need an
 * activity. startActivity packs the URL, the transparency flag and an optional header map (as a
 * JSON string) into intent extras, and onCreate decodes them, builds the fragment and registers
 * the activity with MallListenerCallbackSingleton. Image picks are read from the returned URI,
 * turned into base64 and handed back to the fragment, and every activity result is also forwarded
 * to the fragment and to the result callback singleton. Back presses go to the fragment first, and
 * the floating live room view is attached only between onResume and onStop.
 */
package com.ixvolio.mallsdk.mall

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

import com.google.gson.Gson
import com.ixvolio.mallsdk.R
import com.ixvolio.mallsdk.common.ui.BaseActivity
import com.ixvolio.mallsdk.common.utils.RealPathUtil
import com.ixvolio.mallsdk.common.utils.SystemUtils
import com.ixvolio.mallsdk.immersionbar.BarHide
import com.ixvolio.mallsdk.immersionbar.ImmersionBar
import com.ixvolio.mallsdk.live.floating.FloatingLiveRoomView
import com.ixvolio.mallsdk.mall.listener.MallActivityResultCallbackSingleton
import com.ixvolio.mallsdk.mall.listener.MallListenerCallback
import com.ixvolio.mallsdk.mall.listener.MallListenerCallbackSingleton
import com.ixvolio.mallsdk.mall.manager.EmojiEditTextManager

class MallActivity : BaseActivity(), MallListenerCallback {
    companion object {
        const val TAG = "MallActivity"
        const val EXTRA_URL = "url"
        const val EXTRA_BACKGROUND_TRANSPARENT = "background_transparent"
        const val EXTRA_ADDITIONAL_HTTP_HEADERS = "additional_http_headers"
        /**
         * Ties the chooser started in onChooseImage to the check in onActivityResult.
         */
        const val IMAGE_PICKER_REQUEST = 61110

        /**
         * Headers are stored as a JSON string, which onCreate parses back; with null headers the
         * extra is absent and onCreate leaves the map null.
         */
        fun startActivity(
            context: Context,
            url: String,
            backgroundTransparent: Boolean = false,
            additionalHttpHeaders: Map<String, String>? = null
        ) {
            val intent = Intent(context, MallActivity::class.java)
            intent.putExtra(EXTRA_URL, url)
            intent.putExtra(EXTRA_BACKGROUND_TRANSPARENT, backgroundTransparent)
            additionalHttpHeaders?.let {
                intent.putExtra(EXTRA_ADDITIONAL_HTTP_HEADERS, Gson().toJson(additionalHttpHeaders))
            }
            context.startActivity(intent)
        }
    }

    private var emojiEditTextManager: EmojiEditTextManager? = null
    /**
     * When true, onChooseImage limits the chooser to JPEG and PNG.
     */
    var cropping: Boolean = false
    private var mallFragment: MallFragment? = null
    private var additionalHttpHeaders: Map<String, String>? = null

    /**
     * First child of the android.R.id.content frame, looked up on the first setFitSystemWindow
     * call and reused afterwards.
     */
    private var contentViewGroup: View? = null

    private fun setFitSystemWindow(fitSystemWindow: Boolean) {
        if (contentViewGroup == null) {
            // Needs setContentView to have run first, so the content frame has a child for the
            // non-null assertion below.
            contentViewGroup = (findViewById<View?>(android.R.id.content) as ViewGroup).getChildAt(0)
        }
        contentViewGroup!!.setFitsSystemWindows(fitSystemWindow)
    }

    @SuppressLint("ObsoleteSdkInt")
    private fun setStatusBarFullTransparent() {
        // On Lollipop and later the layout is drawn behind a fully transparent status bar. KitKat
        // only gets the translucent flag, and older versions are left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val window = this.getWindow()
            // setStatusBarColor only takes effect with the translucent flag cleared and
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set, hence the flag changes around it.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            val decorView = getWindow().getDecorView()
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.setStatusBarColor(Color.TRANSPARENT)
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
    }

    /**
     * Called again from onWindowFocusChanged, so these bar settings are reapplied each time the
     * window regains focus.
     */
    override fun initImmersionBar() {
        ImmersionBar.with(this)
            .fullScreen(true) // 布局侵入导航栏
            .hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR) // 隐藏导航栏
            .navigationBarColor(R.color.white) // 导航栏颜色
            .autoNavigationBarDarkModeEnable(true) // 自动适配导航栏深色模式
            .init()
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful result from this activity's own chooser is decoded here. A cancel or
        // another request code skips straight to the forwarding below.
        if (requestCode == IMAGE_PICKER_REQUEST && resultCode == RESULT_OK) {
            try {
                // A null intent or URI throws here, which the catch absorbs, so the fragment gets
                // no image but the forwarding below still runs.
                val path = RealPathUtil.getRealPathFromURI(baseContext, data?.getData()!!)
                Log.d(TAG, "path: $path")
                // A null base64 string means onChooseImageSuccess is not called.
                val base64ImgStr = SystemUtils.getBase64StringFromFile(path)
                base64ImgStr?.let { mallFragment?.onChooseImageSuccess(it) }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // Every result, the image pick included, also reaches the fragment and the default result
        // callback, if one exists.
        mallFragment?.onMallActivityResult(requestCode, resultCode, data)
        MallActivityResultCallbackSingleton.getDefault()?.onMallActivityResult(
            this,
            requestCode,
            resultCode,
            data
        )
    }

    override fun onChooseImage() {
        try {
            val pickImageIntent = Intent(Intent.ACTION_GET_CONTENT);
            pickImageIntent.type = "image/*"
            if (cropping) {
                pickImageIntent.putExtra(
                    Intent.EXTRA_MIME_TYPES,
                    arrayOf("image/jpeg", "image/png")
                );
            }
            pickImageIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            pickImageIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
            pickImageIntent.addCategory(Intent.CATEGORY_OPENABLE);
            // The result comes back to onActivityResult under IMAGE_PICKER_REQUEST. An exception
            // here, such as no app to handle the intent, is only printed.
            startActivityForResult(
                Intent.createChooser(
                    pickImageIntent,
                    "Pick an image"
                ), IMAGE_PICKER_REQUEST
            );
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_mall_idolyx)

        // A missing URL extra becomes an empty string.
        val url = intent.getStringExtra(EXTRA_URL) ?: ""
        val backgroundTransparent = intent.getBooleanExtra(EXTRA_BACKGROUND_TRANSPARENT, false)
        val additionalHttpHeadersJsonStr = intent.getStringExtra(EXTRA_ADDITIONAL_HTTP_HEADERS) ?: ""
        // Gson returns a raw Map, hence the unchecked cast. The values are strings because
        // startActivity serialized a Map<String, String>.
        if (additionalHttpHeadersJsonStr.isNotEmpty()) {
            @Suppress("UNCHECKED_CAST")
            additionalHttpHeaders = Gson().fromJson(
                additionalHttpHeadersJsonStr,
                Map::class.java
            ) as Map<String, String>?
        }

        // The decoded headers are passed when present and null otherwise, and the last argument is
        // true in both cases.
        mallFragment = if (additionalHttpHeaders != null) {
            MallFragment.newInstance(url, backgroundTransparent, additionalHttpHeaders, true)
        } else {
            MallFragment.newInstance(url, backgroundTransparent, null, true)
        }
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.mall_frag_container, mallFragment!!)
        // commit is asynchronous, so the fragment's view may not exist yet when onCreate returns.
        transaction.commit()

        // Text sent from the emoji input is passed on to the fragment.
        emojiEditTextManager = EmojiEditTextManager(this) {
            mallFragment?.onInputViewSend(it)
        }

        // Registration comes after the fragment and emoji manager are assigned, so onChooseImage
        // and onShowInputView find them set.
        MallListenerCallbackSingleton.register(this);
    }

    override fun onKeyDown(
        keyCode: Int,
        event: KeyEvent?
    ): Boolean {
        // Only the first back event (repeatCount 0) is offered to the fragment. A non-null Boolean
        // from it is returned as is, and when mallFragment is null the default handling applies.
        if (event?.keyCode == KeyEvent.KEYCODE_BACK && event.repeatCount == 0) {
            val handled = mallFragment?.onKeyDownChild(event)
            if (handled != null) {
                return handled
            }

            return super.onKeyDown(keyCode, event)
        } else {
            return super.onKeyDown(keyCode, event)
        }
    }

    override fun onResume() {
        super.onResume()
        // Paired with detach in onStop, so the floating view is attached only while this activity
        // is between those calls.
        FloatingLiveRoomView.get().attach(this)
    }

    override fun onShowInputView() {
        emojiEditTextManager?.show()
    }

    override fun onStop() {
        super.onStop()
        FloatingLiveRoomView.get().detach(this)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            initImmersionBar()
        }
    }
}
