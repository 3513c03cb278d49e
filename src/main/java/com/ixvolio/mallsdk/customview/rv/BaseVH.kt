/*
 * An open RecyclerView view holder with no members of its own, for list holders to extend.
 */
package com.ixvolio.mallsdk.customview.rv

import android.view.View
import androidx.recyclerview.widget.RecyclerView

open class BaseVH(itemView: View) : RecyclerView.ViewHolder(itemView)
