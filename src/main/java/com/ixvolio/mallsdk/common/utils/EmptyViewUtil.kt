/*
 * Inflates the empty_view layout using the RecyclerView only for layout params, leaving it
 * unattached for the caller to place.
 */
package com.ixvolio.mallsdk.common.utils

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.ixvolio.mallsdk.R

object EmptyViewUtil {

    fun getEmptyView(context: Context, recyclerView: RecyclerView): View {
        return LayoutInflater.from(context).inflate(R.layout.empty_view, recyclerView, false)
    }
}
