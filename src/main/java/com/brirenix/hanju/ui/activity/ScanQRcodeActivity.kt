/*
 * Scans QR codes with the camera, decrypts each result, parses it as a server QR payload and
 * routes to the login confirmation screen or to OtherQRcodeActivity. Camera permission is checked
 * in onCreate and again on every later onStart, and mPermissionCheckFlag makes the first onStart
 * skip the check onCreate has just made. Results arrive through the QRCodeView.Delegate callbacks
 * and are handled in coroutines on the activity's MainScope, which onDestroy cancels.
 * parseConfirmUrl stores the parsed bean in mQRBean, and the later routing steps read its action
 * from there.
 */
package com.brirenix.hanju.ui.activity

import android.Manifest
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.util.TypedValue
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView

import cn.bingoogolapple.qrcode.core.QRCodeView
import cn.bingoogolapple.qrcode.zxing.ZXingView

import com.brirenix.hanju.app.BaseHJFragmentActivity
import com.brirenix.hanju.common.WindowUtils
import com.brirenix.hanju.utils.res.ResUtil
import com.brirenix.hanju.login.LoginHelper
import com.brirenix.hanju.media.tools.ActivityWindowHelper
import com.brirenix.hanju.model2.data.parse.SvrQRBean
import com.brirenix.hanju.model2.data.parse.SvrQRBeanPayloadData
import com.brirenix.hanju.permission.CameraPermissionDialog
import com.brirenix.hanju.permission.PermissionRequester
import com.brirenix.hanju.permission.PermissionUtils
import com.brirenix.hanju.tv_library.common.AesUtils
import com.brirenix.hanju.config.ConfigSwitch
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter
import com.ralmeza.common.base.json.JsonUtils
import com.ralmeza.common.base.utils.ScreenUtils2
import com.bsy.hz.R
import com.google.gson.Gson

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers

/**
 * 扫描页面
 */
class ScanQRcodeActivity : BaseHJFragmentActivity(), QRCodeView.Delegate, CoroutineScope {
    private lateinit var mZXingView: ZXingView
    private lateinit var mCancelTV: TextView
    private lateinit var mBorder: RelativeLayout


    private val scope = MainScope()
    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

    /**
     * Overwritten on every parse; it is read for its action only after parseConfirmUrl has
     * returned a non-null URL.
     */
    private var mQRBean: SvrQRBean? = null

    /**
     * Border thickness in dp. initViews converts it to pixels and subtracts it from the scan box's
     * top offset so the border frame sits just above the box; on a display of density 3, 6 dp is
     * 18 px, so an offset of 300 px gives a top margin of 282 px.
     */
    val mBorderSizeDio = 6f

    /**
     * OnCreate权限判断标志
     */
    val CREATE_CHECK = 1
    /**
     * OnStart权限判断标志
     */
    val START_CHECK = 2

    /**
     * Holds 0 before onCreate, CREATE_CHECK once onCreate has run and START_CHECK after the first
     * onStart.
     */
    var mPermissionCheckFlag: Int = 0

    var mContext: ScanQRcodeActivity = this@ScanQRcodeActivity

    override fun onCreate(savedInstanceState: Bundle?) {
        ActivityWindowHelper.setTransparentStatusBar(window)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_scan_qrcode)
        WindowUtils.setupWindow(window)

        initViews()

        // 适配刘海屏
        val activity = this
        // With null insets the top bar takes the status bar height, with a non-empty list it takes
        // the height of the first cutout rect, and with an empty list its height is left as it
        // was, but it is laid out again in every case.
        ConfigSwitch.requestCutoutRects(window.decorView, object : ConfigSwitch.InsetsListener {
            override fun onInsets(insets: MutableList<Rect>?) {
                val topLayout = findViewById<FrameLayout>(R.id.top_fl)
                if (insets == null) {
                    topLayout.layoutParams.height = ScreenUtils2.getStatusBarHeight(activity)
                } else {
                    if (insets.size > 0) {
                        val top = insets[0].top
                        val bottom = insets[0].bottom
                        // A cutout rect running from top 0 to bottom 80 gives the bar a height of
                        // 80 px.
                        topLayout.layoutParams.height = bottom - top
                    }
                }
                topLayout.requestLayout()
            }
        })

        mPermissionCheckFlag = CREATE_CHECK
        checkAndRequestPermission()
    }

    override fun onStart() {
        super.onStart()
        // onStart runs right after onCreate, so the first call would repeat the check. Later
        // calls, such as on returning from the background, check again and restart the camera that
        // onStop stopped.
        if (mPermissionCheckFlag != CREATE_CHECK) {
            checkAndRequestPermission()
        }
        mPermissionCheckFlag = START_CHECK
    }

    override fun onDestroy() {
        // Cancelling the scope stops a scan handler that is still suspended, for example inside
        // isLogin, from resuming after the views are destroyed.
        cancel()
        mZXingView.onDestroy()
        super.onDestroy()
    }

    /**
     * 检查权限，如果有权限就打开摄像头，无权就询问用户，通过弹窗方案实现
     */
    private fun checkAndRequestPermission() {
        // When permission is granted, any dialog left by onScanQRCodeOpenCameraError is dismissed
        // before the camera starts. A denial ends the activity.
        if (checkCameraPermission()) {
            CameraPermissionDialog.dismiss()
            startCamera()
        } else {
            PermissionRequester.requestCameraPermission(mContext,
                    object : PermissionRequester.PermissionCallback {
                        override fun onDenied() {
                            finish()
                        }

                        override fun onGranted() {
                            CameraPermissionDialog.dismiss()
                            startCamera()
                        }
                    }, null)
        }
    }

    private fun checkCameraPermission(): Boolean {
        return PermissionUtils.hasPermissions(arrayOf(Manifest.permission.CAMERA))
    }

    private fun initViews() {
        mZXingView = findViewById<ZXingView>(R.id.zxingview)
        mCancelTV = findViewById(R.id.cancel_qrode)
        mBorder = findViewById<RelativeLayout>(R.id.borderRl)

        mZXingView.setDelegate(this)
        mCancelTV.setOnClickListener {
            finish()
        }
        val params = mBorder.layoutParams as RelativeLayout.LayoutParams
        // The scan box's top offset, in pixels.
        val scanDialogOffset = mZXingView.getScanBoxView().topOffset
        params.topMargin = scanDialogOffset - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mBorderSizeDio, resources.displayMetrics).toInt()
        mBorder.layoutParams = params

    }

    private fun startCamera() {
        mZXingView.startCamera()
        // This starts decoding frames and draws the scan box. handleActionForTVAndWeb later calls
        // startSpot alone to resume decoding.
        mZXingView.startSpotAndShowRect()
    }


    override fun onScanQRCodeSuccess(QRresult: String) {

        /**
         *  解密扫码结果并解析出确认url，action为1或2时进入登录确认流程，
         *  解密或解析失败以及其他action时跳转到OtherQRcodeActivity。
         */

        launch(Dispatchers.Main) {
            // Any exception from decryption is treated like a null result. Message "1" marks text
            // that could not be decrypted or parsed, and "2" marks a parsed payload whose action
            // is not 1 or 2.
            var qrRaw: String?
            try {
                qrRaw = AesUtils.decrypt(QRresult, "YOUR_QR_KEY", "YOUR_QR_IV")
            } catch (e: Exception) {
                qrRaw = null
            }
            if (qrRaw == null) {
                jumpSelect(OtherQRcodeActivity::class.java, "1")
            } else {
                val parseResult = parseConfirmUrl(qrRaw)
                if (parseResult == null) {
                    jumpSelect(OtherQRcodeActivity::class.java, "1")
                } else {
                    // mQRBean was set by parseConfirmUrl just above.
                    val action = mQRBean!!.action
                    when (action) {
                        1, 2 -> handleActionForTVAndWeb(parseResult)
                        else -> jumpSelect(OtherQRcodeActivity::class.java, "2")
                    }
                }
            }
        }
    }

    /**
     * When the camera cannot be opened, a dialog is shown whose Runnable ends this activity.
     */
    override fun onScanQRCodeOpenCameraError() {
        CameraPermissionDialog.show(mContext, ResUtil.getStringValue(R.string.permission_camera_title),
                ResUtil.getStringValue(R.string.permission_camera_error),
                ResUtil.getStringValue(R.string.permission_camera_cancel),
                ResUtil.getStringValue(R.string.permission_camera_confirm), Runnable {
            if (mContext is ScanQRcodeActivity) {
                mContext.finish()
            }
        })
    }

    override fun onStop() {
        // The camera is stopped whenever the screen is hidden, and the next onStart check starts
        // it again.
        mZXingView.stopCamera()
        super.onStop()
    }

    override fun onCameraAmbientBrightnessChanged(isDark: Boolean) {
    }

    /**
     * A logged-in user is sent on with the confirm URL and the action. Otherwise the activity
     * stays open and decoding resumes, so another code can be scanned.
     */
    private suspend fun handleActionForTVAndWeb(confirmUrl: String) {
        val isLogin = isLogin()
        if (isLogin) {
            jumpSelect(ConfirmQRCodeLoginActivity::class.java, confirmUrl, mQRBean!!.action)
        } else {
            mZXingView.startSpot()
        }
    }

    /**
     * Both overloads put the message extra, start the target and finish this activity, so the scan
     * screen does not stay behind the routed screen.
     */
    private fun jumpSelect(jumpClass: Class<*>, message: String) {
        val login = Intent(this, jumpClass)
        login.putExtra("message", message)
        startActivity(login)
        finish()
    }

    private fun jumpSelect(jumpClass: Class<*>, message: String, action: Int) {
        val login = Intent(this, jumpClass)
        login.putExtra("message", message)
        login.putExtra("action", action)
        startActivity(login)
        finish()
    }

    /**
     *  根据扫码后解密的字符串，解析出二维码信息并返回其中的确认url。
     */
    private fun parseConfirmUrl(qrStr: String): String? {
        val gson = Gson()
        // Returns the payload data's url unchanged, so a missing bean, missing data or null url
        // all come back as null and are routed as message "1".
        mQRBean = JsonUtils.fromJson(qrStr, SvrQRBean::class.java)
        val data: SvrQRBeanPayloadData? = mQRBean?.data
        if (data != null) {
            return data.url
        }
        return null
    }


    /**
     * 检查用户是不是登录了
     */
    private suspend fun isLogin(): Boolean {
        // Returns the Boolean from the suspending LoginHelper.loginWithAli call, which receives
        // this activity, a bundle holding the "from" entry, a DialogFragmentCenter and two false
        // flags.
        var loginFrom = DialogFragmentCenter(this)
        var loginHelper:LoginHelper = LoginHelper(this)
        var bundle = Bundle()
        bundle.putString("from", "服务器返回需要登录")
        return loginHelper.loginWithAli(this,bundle,loginFrom,false, false)
    }
}
