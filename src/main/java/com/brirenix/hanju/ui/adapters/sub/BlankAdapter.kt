/*
 * Adapter that shows the item_space layout, forcing every bound row's height to the value given at
 * construction.
 */
package com.brirenix.hanju.ui.adapters.sub

import androidx.recyclerview.widget.RecyclerView
import com.bsy.hz.R

class BlankAdapter(height : Int) : BlandAdapter(R.layout.item_space) {
    private val mHeight : Int = height

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val params = holder.itemView.layoutParams
        params.height = mHeight
        // Assigning the params back makes the view request a new layout, so the changed height
        // takes effect.
        holder.itemView.layoutParams = params
    }


}
