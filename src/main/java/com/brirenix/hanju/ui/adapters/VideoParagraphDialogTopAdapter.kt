/*
 * Supplies the single header row of a vlayout dialog list: a text with the paragraph count and a
 * close button. setCloseListener stores both the close callback and the count, and binding reads
 * them to fill the text and wire the button. Tapping the close area forwards to
 * CloseDialogListener.onClose and then reports the click to SensorsData tracking.
 */
package com.brirenix.hanju.ui.adapters

import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.layout.SingleLayoutHelper
import com.bsy.hz.R
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

class VideoParagraphDialogTopAdapter : DelegateAdapter.Adapter<VideoParagraphDialogTopAdapter.TopViewHolder>() {
    private var mParagraphCount = 0
    private var mCloseListener: CloseDialogListener? = null
    /**
     * Does not notify, so a count given after the header is bound appears only on its next bind.
     */
    fun setCloseListener(closeListener: CloseDialogListener, paragraphCount: Int?) {
        mCloseListener = closeListener
        // A null count keeps the previous value, 0 at first.
        if (null != paragraphCount) {
            mParagraphCount = paragraphCount
        }
    }

    override fun onBindViewHolder(holder: TopViewHolder, position: Int) {
        holder.setView()
    }

    override fun onCreateLayoutHelper(): SingleLayoutHelper {
        return SingleLayoutHelper()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TopViewHolder {
        val view = View.inflate(parent.context, R.layout.item_video_paragraph_dialog_head, null)
        return TopViewHolder(view)
    }

    override fun getItemCount(): Int {
        return 1
    }

    inner class TopViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val mParagraphCountTV: TextView
        fun setView() {
            mParagraphCountTV.text = "全" + mParagraphCount + "分集"
            // Each bind sets a fresh click listener on the close area, replacing the one from the
            // previous bind.
            itemView.findViewById<RelativeLayout>(R.id.close_rl).setOnClickListener { view ->
                if (null != mCloseListener) {
                    mCloseListener!!.onClose()
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
        }

        init {
            mParagraphCountTV = itemView.findViewById(R.id.paragraph_count_tv)
        }
    }

    /**
     * Implemented by the host to close the dialog when the header's close area is tapped.
     */
    interface CloseDialogListener {
        fun onClose()
    }
}
