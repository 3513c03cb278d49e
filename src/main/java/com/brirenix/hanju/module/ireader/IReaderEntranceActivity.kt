/*
 * Shows a progress dialog on creation and then makes one IReaderBox call, chosen by login state
 * and two stored flags. The box reports back through onOperationEnd, which shows any message and
 * closes the screen.
 */
package com.brirenix.hanju.module.ireader

import android.os.Bundle
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import com.brirenix.hanju.app.UserSession
import com.brirenix.hanju.common.ToastUtils2
import com.brirenix.hanju.tv_library.AppPref
import com.brirenix.thirdparty.ireader.IReaderAuth.PermissionListener
import com.brirenix.thirdparty.ireader.IReaderBox
import com.ralmeza.common.base.loading.ProgressDialog

/**
 * iReader 阅读入口
 */
class IReaderEntranceActivity : FragmentActivity(), IReaderBox.OperationEndListener {

    private lateinit var mDialog: ProgressDialog
    /**
     * Takes this activity for both arguments; because the activity implements
     * OperationEndListener, this is how box results reach onOperationEnd.
     */
    private var mBox: IReaderBox = IReaderBox(this, this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mDialog = ProgressDialog.Builder(this).createProgressDialog()
        mDialog.show()
        if (UserSession.isLogin()) {
            // When bind_to_zy is set, the reader launches directly; otherwise the permission check
            // either starts with credentials or launches.
            if (AppPref.getBoolean("bind_to_zy", false)) {
                mBox.requestLaunch()
            } else {
                IReaderBox.checkPermission(this, object : PermissionListener {
                    override fun onStart(userName: String, token: String) {
                        mBox.start(userName, token)
                    }

                    override fun onLaunch() {
                        mBox.requestLaunch()
                    }
                })
            }
        } else {
            // When logged out, a true account_expire requests a stop, and a false or missing flag
            // launches.
            if (AppPref.getBoolean("account_expire", false)) {
                mBox.requestStop()
            } else {
                mBox.requestLaunch()
            }
        }
    }

    override fun onOperationEnd(msg: String?) {
        // A null or empty message skips the toast, so the !! only runs on non-empty text; finish
        // runs in either case.
        if (!TextUtils.isEmpty(msg)) {
            ToastUtils2.show(msg!!)
        }
        finish()
    }

    override fun onStop() {
        super.onStop()
        mDialog.dismiss()
    }
}
