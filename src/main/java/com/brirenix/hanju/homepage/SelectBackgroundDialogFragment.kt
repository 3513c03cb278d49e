/*
 * Shows a full-screen dialog with a gallery option and a cancel option for the homepage
 * background. onCreate sets a frameless style, onCreateView inflates the layout and keeps the two
 * text views, and onActivityCreated, which runs after both, wires the clicks. Every click path
 * ends in safeDismiss.
 */
package com.brirenix.hanju.homepage

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.brirenix.hanju.common.WindowUtils
import com.brirenix.hanju.ui.fragments.dialog.DialogWindowHelper
import com.brirenix.hanju.ui.fragments.dialog.style.BaseDialogFragment
import com.brirenix.hanju.ui.fragments.dialog.tools.DialogFragmentAligner
import com.bsy.hz.R

class SelectBackgroundDialogFragment : BaseDialogFragment() {

    private var mCancelTV: TextView? = null
    private var mSelectFromGalleryTV: TextView? = null

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        DialogWindowHelper.setWindowBackground(this, R.color.transparent)
        DialogFragmentAligner.alignFullScreen(this)
        WindowUtils.setWindowBackground(dialog?.window, R.color.bg_color_ffffff_dark_2e2d2d)

        // Taps on the root layout outside the two option views close the dialog.
        view?.setOnClickListener {
            safeDismiss()

        }

        mCancelTV?.setOnClickListener {
            safeDismiss()
        }
        mSelectFromGalleryTV?.setOnClickListener {

            // The activity is started before safeDismiss because a fragment's startActivity throws
            // once the fragment is no longer attached to its host.
            val intent = Intent(context, ModifyHomepageBackgroundActivity::class.java)
            startActivity(intent)
            safeDismiss()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle only takes effect if it is called before the dialog is created, which is why it
        // runs in onCreate.
        setStyle(STYLE_NO_FRAME, R.style.DialogFragmentStyle)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val contentView = inflater.inflate(R.layout.dialog_home_page_background_select, container, false)
        // Kept in fields because the listeners are attached later, in onActivityCreated; until
        // then both are null and the safe calls skip them.
        mCancelTV = contentView.findViewById(R.id.cancel_tv)
        mSelectFromGalleryTV = contentView.findViewById(R.id.select_from_gallery_tv)
        return contentView
    }


}
