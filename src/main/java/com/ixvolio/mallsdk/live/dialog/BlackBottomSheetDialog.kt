/*
 * A bottom sheet that lets the viewer add the given user to the live room's block list, either for
 * a limited time or permanently, or remove them from it. show() stores the nickname, user id and
 * view model before the fragment is shown. onViewCreated then hides every action row, sets the
 * title and wires the clicks. Finally it asks the view model for the current list and reveals the
 * rows that match the user's membership.
 */
package com.ixvolio.mallsdk.live.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.ixvolio.mallsdk.R
import com.ixvolio.mallsdk.common.ui.dialog.BaseBottomSheetDialogFragment
import com.ixvolio.mallsdk.common.utils.gone
import com.ixvolio.mallsdk.common.utils.visible
import com.ixvolio.mallsdk.live.LivePlayViewModel
import com.ixvolio.mallsdk.live.model.Black
import com.ixvolio.mallsdk.webview.utils.ToastUtils

class BlackBottomSheetDialog : BaseBottomSheetDialogFragment() {

    companion object {

        /**
         * Makes a new sheet on each call and routes it through the instance show() below with a
         * fixed tag, so the target user and view model are set before the sheet is attached.
         */
        fun show(
            fragmentManager: FragmentManager,
            nickName: String,
            userId: String,
            viewModel: LivePlayViewModel?
        ) {
            BlackBottomSheetDialog().show(fragmentManager, "BlackBottomSheetDialog", nickName, userId, viewModel)
        }
    }

    /**
     * Set only by show(); a sheet opened through the inherited show(manager, tag) keeps these
     * defaults, giving an empty name in the title and an empty id in every request.
     */
    private var nickName: String = ""
    private var userId: String = ""
    private var viewModel: LivePlayViewModel? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.layout_black_bottom_sheet, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The rows start hidden so nothing is offered until the list arrives; with a null
        // viewModel the lookup never runs and only cancel is shown.
        requireView().findViewById<FrameLayout>(R.id.add_black_1_hour_btn).gone()
        requireView().findViewById<FrameLayout>(R.id.add_black_forever_btn).gone()
        requireView().findViewById<FrameLayout>(R.id.remove_black_btn).gone()

        requireView().findViewById<TextView>(R.id.title_tv).text = "对 $nickName"

        requireView().findViewById<FrameLayout>(R.id.cancel_btn).setOnClickListener {
            dismiss()
        }
        requireView().findViewById<FrameLayout>(R.id.add_black_1_hour_btn).setOnClickListener {
            // The 1-hour row passes 2 and the forever row passes 1; the sheet closes only inside
            // the success callback.
            viewModel?.addBlackList(userId, 2) {
                ToastUtils.showToast("加入黑名单成功")
                dismiss()
            }
        }
        requireView().findViewById<FrameLayout>(R.id.add_black_forever_btn).setOnClickListener {
            viewModel?.addBlackList(userId, 1) {
                ToastUtils.showToast("加入黑名单成功")
                dismiss()
            }
        }
        requireView().findViewById<FrameLayout>(R.id.remove_black_btn).setOnClickListener {
            viewModel?.unBlack(userId) {
                ToastUtils.showToast("移出黑名单成功")
                dismiss()
            }
        }

        // Offer removal only when the user is already on the black list, otherwise offer adding
        viewModel?.currentBlackList {
            if (it.isNullOrEmpty()) {
                requireView().findViewById<FrameLayout>(R.id.add_black_1_hour_btn).visible()
                requireView().findViewById<FrameLayout>(R.id.add_black_forever_btn).visible()
                requireView().findViewById<FrameLayout>(R.id.remove_black_btn).gone()
            } else {
                // Membership is matched on userId alone, e.g. a list with users "a" and "b" and
                // userId "b" gives one match, so only the remove row shows.
                val currentLst = it.filter { item -> item.userId == userId }
                if (currentLst.isNotEmpty()) {
                    requireView().findViewById<FrameLayout>(R.id.add_black_1_hour_btn).gone()
                    requireView().findViewById<FrameLayout>(R.id.add_black_forever_btn).gone()
                    requireView().findViewById<FrameLayout>(R.id.remove_black_btn).visible()
                } else {
                    requireView().findViewById<FrameLayout>(R.id.add_black_1_hour_btn).visible()
                    requireView().findViewById<FrameLayout>(R.id.add_black_forever_btn).visible()
                    requireView().findViewById<FrameLayout>(R.id.remove_black_btn).gone()
                }
            }
        }
    }

    fun show(
        manager: FragmentManager,
        tag: String?,
        nickName: String,
        userId: String,
        viewModel: LivePlayViewModel?
    ) {
        this.viewModel = viewModel
        this.nickName = nickName
        this.userId = userId
        // The fields are assigned before super.show so they are already set when the view is
        // created.
        super.show(manager, tag)
    }

}
