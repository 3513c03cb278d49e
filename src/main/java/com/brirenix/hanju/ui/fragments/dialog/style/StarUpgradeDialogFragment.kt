/*
 * Shows a frameless dialog that tells the user a star has been upgraded, using a SvrUpgradeBean
 * passed under "upgrade". onCreate reads the bean, onCreateView binds the icon, explanation and
 * confirm views, and onActivityCreated fills them in and makes confirm dismiss the dialog. The
 * bean has to be read in onCreate so the lateinit field is set before onActivityCreated uses it.
 */
package com.brirenix.hanju.ui.fragments.dialog.style

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.brirenix.hanju.model2.data.parse.SvrUpgradeBean
import com.brirenix.hanju.utils.res.ResUtil
import com.bsy.hz.R
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.load.engine.DiskCacheStrategy

/**
 * Star升级对话框
 */
class StarUpgradeDialogFragment: BaseDialogFragment() {

    private lateinit var mLevelIV: ImageView
    private lateinit var mLevelExplainTV: TextView
    private lateinit var mConfirmTV: TextView

    private lateinit var mSvrUpgradeBean: SvrUpgradeBean

    private fun initListener() {
        mConfirmTV.setOnClickListener {
            safeDismiss()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val explainFormat = ResUtil.getStringValue(R.string.upgrade_hit)
        // The arguments are level, star name and title in that order, so they must match the order
        // of the placeholders in upgrade_hit.
        val explian = String.format(explainFormat, mSvrUpgradeBean.level, mSvrUpgradeBean.starName, mSvrUpgradeBean.title)
        mLevelExplainTV.text = explian
        val requestOptions = RequestOptions()
        // ALL caches both the original download and the decoded result on disk, so the icon can be
        // shown again without a new request.
        requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL)
        // The non-null assertion throws if the fragment is no longer attached to a context.
        Glide.with(context!!)
                .load(mSvrUpgradeBean.upgradeIcon)
                .apply(requestOptions)
                .into(mLevelIV)

        initListener()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.StarDialogFragmentStyle)
        // A non-null cast, so a missing arguments bundle or "upgrade" entry throws while the
        // dialog is being created.
        mSvrUpgradeBean = arguments?.getSerializable("upgrade") as SvrUpgradeBean
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.star_upgrade_layout, container, false)
        mLevelIV = rootView.findViewById(R.id.level_iv)
        mLevelExplainTV = rootView.findViewById(R.id.level_explain_tv)
        mConfirmTV = rootView.findViewById(R.id.confirm_tv)
        return rootView
    }
}
