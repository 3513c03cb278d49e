/*
 * Shows a list of strings in a RecyclerView, one inflated emoji_layout row per entry, and passes
 * taps on to the callback given at construction. setEmojis replaces the whole list. Each bound row
 * shows either its text view or its image view, depending on whether the entry equals "x". Both
 * views report the same entry.
 */
package com.ixvolio.mallsdk.customview.inputbar

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixvolio.mallsdk.R

class InputBarEmojiAdapter(
    context: Context,
    val callback: RecyclerViewItemCallback<String>
) :
    RecyclerView.Adapter<InputBarEmojiAdapter.EmojiViewHolder>() {
    private val inflater = LayoutInflater.from(context)
    private var emojis: List<String> = emptyList()


    /**
     * Stores the given list reference and redraws every row, since no diff is computed; an empty
     * list shows no rows.
     */
    internal fun setEmojis(emojis: List<String>) {
        this.emojis = emojis
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return emojis.size
    }

    override fun onBindViewHolder(holder: EmojiViewHolder, position: Int) {
        val emoji = emojis[position]
        holder.emojiView.text = emoji
        holder.emojiView.setOnClickListener {
            callback.onItemClick(holder.itemView, emojis[position])
        }
        // The "x" entry is shown as the backspace key instead of as text.
        holder.emojiView.visibility = if (emoji == "x") View.GONE else View.VISIBLE
        holder.backSpace.setOnClickListener {
            callback.onItemClick(holder.itemView, emojis[position])
        }
        // This is the inverse of the text view's rule, so exactly one view shows per row: "x"
        // shows the image, and any other string shows the text.
        holder.backSpace.visibility = if (emoji == "x") View.VISIBLE else View.GONE
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EmojiViewHolder {
        val view = inflater.inflate(R.layout.emoji_layout, parent, false)
        return EmojiViewHolder(view)
    }

    /**
     * Both child views are looked up once per inflated row, so later binds reuse them.
     */
    inner class EmojiViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val emojiView = itemView.findViewById<TextView>(R.id.emojiText)
        val backSpace = itemView.findViewById<ImageView>(R.id.backspace)
    }
}
