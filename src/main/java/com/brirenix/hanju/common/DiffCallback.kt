package com.brirenix.hanju.common

import androidx.recyclerview.widget.DiffUtil

/**
 * Item callback for list adapters: items are the same when equal, and then show the same content.
 * Subclasses compare ids where items carry one.
 */
abstract class DiffCallback<T : Any> : DiffUtil.ItemCallback<T>() {
    /**
     * With equality as identity, an edited item counts as removed and inserted rather than
     * changed.
     */
    override fun areItemsTheSame(oldItem: T, newItem: T): Boolean = oldItem == newItem

    override fun areContentsTheSame(oldItem: T, newItem: T): Boolean = oldItem == newItem
}
