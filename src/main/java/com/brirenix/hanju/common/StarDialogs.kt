package com.brirenix.hanju.common

import android.os.Bundle
import com.brirenix.hanju.model2.data.parse.SvrStar
import com.brirenix.hanju.model2.data.parse.SvrStarDetail
import com.brirenix.hanju.model2.data.parse.SvrStarFan
import com.brirenix.hanju.model2.data.parse.SvrStarTaskResult
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter
import com.brirenix.hanju.ui.fragments.dialog.style.NotifyDialogFragment
import com.brirenix.hanju.ui.fragments.dialog.style.StarJoinLevelDialogFragment
import com.brirenix.hanju.ui.fragments.dialog.style.StarMoreDialogFragment
import com.brirenix.hanju.ui.fragments.dialog.style.StarTaskDialogFragment
import com.brirenix.hanju.util.res.DimenUtils
import com.bsy.hz.R

/**
 * The dialogs of a star's page, each with the arguments it reads.
 */
object StarDialogs {

    /** The fan club was joined: the star's name and the user's new fan level. */
    @JvmStatic
    fun show(starName: String?, fan: SvrStarFan?, center: DialogFragmentCenter) {
        // Without the fan there is no level to show, so no dialog opens.
        if (fan == null) {
            return
        }
        val args = Bundle()
        args.putSerializable("fan", fan)
        args.putString("star_name", starName)
        center.show(StarJoinLevelDialogFragment::class.java, null, args)
    }

    /** Following the star made the user a fan: the server's tip under the star's name. */
    @JvmStatic
    fun showFollowSuccess(starName: String?, tip: String?, center: DialogFragmentCenter) {
        val args = Bundle()
        args.putString("title", starName)
        // Only a null tip falls back to the app's own join message; an empty tip is kept as it is.
        args.putString("content", tip ?: DimenUtils.getString(R.string.join_star_success))
        center.show(NotifyDialogFragment::class.java, null, args)
    }

    /** The daily sign-in went through. */
    @JvmStatic
    fun showSignResult(signRes: SvrStarTaskResult?, center: DialogFragmentCenter) {
        val args = Bundle()
        args.putString("title", DimenUtils.getString(R.string.sign_in_form))
        center.show(NotifyDialogFragment::class.java, null, args)
    }

    /** The star's "more" sheet: its encyclopedia page, leaving the fan club, the rules. */
    @JvmStatic
    fun showStarMore(star: SvrStar?, center: DialogFragmentCenter) {
        // Without the star the sheet has nothing to act on, so it does not open.
        if (star == null) {
            return
        }
        val args = Bundle()
        args.putSerializable("star", star)
        center.show(StarMoreDialogFragment::class.java, null, args)
    }

    /** The star's task list; type 2 heads it with the fan level, any other with the star's name. */
    @JvmStatic
    fun showTaskDialog(detail: SvrStarDetail?, type: Int, center: DialogFragmentCenter) {
        // Without the detail there are no tasks to list, so no dialog opens.
        if (detail == null) {
            return
        }
        val args = Bundle()
        // The task dialog reads dialog_type for its header: 2 gives the fan level, any other value
        // the star's name.
        args.putInt("dialog_type", type)
        args.putSerializable("star_detail", detail)
        center.show(StarTaskDialogFragment::class.java, null, args)
    }
}
