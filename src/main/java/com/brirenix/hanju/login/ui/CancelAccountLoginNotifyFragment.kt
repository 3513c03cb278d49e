/*
 * A frameless dialog with a transparent window that offers two choices. Switching account sets
 * result code 5 and closes it. Undo sends the session token to the undo-cancel-account endpoint,
 * shows a toast for the outcome, and then closes it. The view fields are looked up in onCreateView
 * and wired in initListener, so listeners are only attached after the layout exists.
 */
package com.brirenix.hanju.login.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.brirenix.hanju.app.UserSession
import com.brirenix.hanju.common.RequestExecutor
import com.brirenix.hanju.common.ToastUtils2
import com.brirenix.hanju.model2.data.bean.helper.UndoCancelAccountRequestBody
import com.brirenix.hanju.network.ServiceFactory
import com.brirenix.hanju.network.api.CancelAccountApi
import com.brirenix.hanju.ui.fragments.dialog.DialogWindowHelper
import com.brirenix.hanju.ui.fragments.dialog.style.BaseDialogFragment
import com.bsy.hz.R
import kotlinx.coroutines.launch

class CancelAccountLoginNotifyFragment : BaseDialogFragment() {

    private lateinit var mChangeAccountTV: TextView
    private lateinit var mUndoTV: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle is called in onCreate, before the dialog is built, so the no-frame style
        // applies to it.
        setStyle(STYLE_NO_FRAME, R.style.DialogFragmentStyle)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val root = inflater.inflate(
            R.layout.dialog_cancel_account_login_notify_layout,
            container,
            false
        )
        // These lateinit fields are read by initListener from onActivityCreated, so they must be
        // assigned here first.
        mChangeAccountTV = root.findViewById(R.id.change_account_tv)
        mUndoTV = root.findViewById(R.id.undo_tv)
        return root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        DialogWindowHelper.setWindowBackground(
            this,
            R.color.transparent
        )
        initListener()
    }

    private fun initListener() {
        mChangeAccountTV.setOnClickListener {
            // result code reported to the caller: switch account
            mResultFromFrag = 5
            safeDismiss()
        }
        mUndoTV.setOnClickListener {
            // The coroutine is tied to the fragment's lifecycle. If the fragment is destroyed
            // before the request returns, the toast and dismiss below do not run.
            lifecycleScope.launch {
                val cancelAccountApi = ServiceFactory.create(CancelAccountApi::class.java)
                val svrBaseBean = RequestExecutor.execute {
                    cancelAccountApi.undoCancelAccount(
                        UndoCancelAccountRequestBody(UserSession.getToken() ?: "")
                    )
                }
                // Success requires both a non-null result and rescode 0. A null result or any
                // other code shows the try-again toast.
                if (svrBaseBean != null && svrBaseBean.rescode == 0) {
                    ToastUtils2.show(R.string.cancel_account_undo_success)
                } else {
                    ToastUtils2.show(R.string.try_again)
                }
                // The dialog is dismissed on both outcomes, and this path does not set
                // mResultFromFrag.
                safeDismiss()
            }
        }
    }
}
