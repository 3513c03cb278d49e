/*
 * Shows a dialog with one row per requested permission type, each explaining why the permission is
 * needed, and records whether the user agreed. onCreate reads the "permissionTypes" int array from
 * the arguments and turns each code into a title and content entry. onCreateView inflates the
 * layout and looks up the list and the two buttons. onActivityCreated then attaches the adapter
 * and the click handlers, so it depends on those views already being found. Both buttons store the
 * user's choice in mResultFromFrag before dismissing.
 */
package com.brirenix.hanju.permission

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brirenix.hanju.utils.res.ResUtil
import com.brirenix.hanju.ui.fragments.dialog.DialogWindowHelper
import com.brirenix.hanju.ui.fragments.dialog.style.BaseDialogFragment
import com.bsy.hz.R

class PermissionReminderDialogFragment: BaseDialogFragment() {

    /**
     * Type codes taken from the arguments, or an empty array when none were passed.
     */
    private lateinit var mPermissionTypes: IntArray

    /**
     * Cleared and refilled in onCreate, then handed to the adapter in onActivityCreated.
     */
    private val mPermissionList = ArrayList<PermissionBean>()
    private lateinit var mPermissionRV: RecyclerView
    private lateinit var mAgreeTV: TextView
    private lateinit var mUnAgreeTV: TextView
    private lateinit var mPermissionAdapter: PermissionAdapter

    /**
     * Maps a type code to two string resources and appends the entry to mPermissionList. Codes 8
     * and 9 reuse the content text of code 7. Any code outside 1 to 9, such as 0, falls back to
     * the phone text, so an unknown code still adds a row.
     */
    private fun createPermission(type: Int) {
        val permission = PermissionBean()
        when (type) {
            1 -> {
                permission.title = ResUtil.getStringValue(R.string.permission_phone)
                permission.content = ResUtil.getStringValue(R.string.permission_phone_info)
            }
            2 -> {
                permission.title = ResUtil.getStringValue(R.string.permission_storage)
                permission.content = ResUtil.getStringValue(R.string.permission_storage_info)
            }
            3 -> {
                permission.title = ResUtil.getStringValue(R.string.permission_location)
                permission.content = ResUtil.getStringValue(R.string.permission_location_info)
            }
            4 -> {
                permission.title = ResUtil.getStringValue(R.string.permission_storage_title_save_video)
                permission.content = ResUtil.getStringValue(R.string.permission_storage_tips_save_video)
            }
            5 -> {
                permission.title = ResUtil.getStringValue(R.string.permission_storage_title_play_local_video)
                permission.content = ResUtil.getStringValue(R.string.permission_storage_tips_play_local_video)
            }
            6 -> {
                permission.title = ResUtil.getStringValue(R.string.permission_storage_title_save_image)
                permission.content = ResUtil.getStringValue(R.string.permission_storage_tips_save_image)
            }
            7 -> {
                permission.title = ResUtil.getStringValue(R.string.permission_storage_title_publish_video_image)
                permission.content = ResUtil.getStringValue(R.string.permission_storage_tips_publish_video_image)
            }
            8 -> {
                permission.title = ResUtil.getStringValue(R.string.permission_storage_title_get_image)
                permission.content = ResUtil.getStringValue(R.string.permission_storage_tips_publish_video_image)
            }
            9 -> {
                permission.title = ResUtil.getStringValue(R.string.permission_storage_title_set_avatar)
                permission.content = ResUtil.getStringValue(R.string.permission_storage_tips_publish_video_image)
            }
            else -> {
                permission.title = ResUtil.getStringValue(R.string.permission_phone)
                permission.content = ResUtil.getStringValue(R.string.permission_phone_info)
            }
        }
        mPermissionList.add(permission)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        DialogWindowHelper.setWindowBackground(this, R.color.transparent)

        mPermissionRV.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        mPermissionAdapter = PermissionAdapter()
        mPermissionRV.adapter = mPermissionAdapter
        // With more than three entries, for example four, the list height is fixed to the
        // px420_750 dimension so rows scroll inside it instead of stretching the dialog. With
        // three or fewer, the layout's own height is kept.
        if (mPermissionList.size > 3) {
            val params = mPermissionRV.layoutParams
            params.height = ResUtil.getDimen(R.dimen.px420_750).toInt()
            mPermissionRV.layoutParams = params
        }
        // Entries are passed only after the adapter is attached to the list.
        mPermissionAdapter.setPermissionList(mPermissionList)
        mUnAgreeTV.setOnClickListener {
            // false records a refusal. The dialog is dismissed for either choice.
            mResultFromFrag = false
            safeDismiss()
        }
        mAgreeTV.setOnClickListener {
            mResultFromFrag = true
            safeDismiss()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_FRAME, R.style.DialogFragmentStyle)

        // Clearing first keeps rows from piling up if onCreate runs again on the same instance.
        mPermissionList.clear()
        // Missing arguments or a missing key give an empty array, which leaves the list empty.
        mPermissionTypes = arguments?.getIntArray("permissionTypes") ?: IntArray(0)
        if(mPermissionTypes.isEmpty()) {
            return
        }
        // Rows follow the order of the codes, and a repeated code produces a repeated row.
        mPermissionTypes.forEach {
            createPermission(it)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val contentView = inflater.inflate(R.layout.permission_dialog_layout, container, false)
        // These lateinit fields are read in onActivityCreated, which runs after onCreateView.
        // Reading them before they are assigned would throw.
        mPermissionRV = contentView.findViewById(R.id.permission_rv)
        mAgreeTV = contentView.findViewById(R.id.permission_agree_tv)
        mUnAgreeTV = contentView.findViewById(R.id.permission_un_agree_tv)
        return contentView
    }

}
