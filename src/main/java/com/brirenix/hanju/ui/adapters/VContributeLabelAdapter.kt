/*
 * Drives a RecyclerView of label rows, each with one of ten fixed names and an EditText for its
 * content. The row count starts at two. It grows by one whenever the last row's field gains focus,
 * up to ten. Preset content, passed to the constructor or to setDefaultTags, fills the first rows
 * and can raise the count on the next getItemCount. Both getItemCount and onBindViewHolder read
 * the shared mItemNum, which decides which row is last and so gets the final hint and the focus
 * listener.
 */
package com.brirenix.hanju.ui.adapters

import android.text.Editable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.brirenix.hanju.util.res.DimenUtils
import com.bsy.hz.R

class VContributeLabelAdapter: RecyclerView.Adapter<VContributeLabelAdapter.MyViewHolder> {

    constructor() {
        createLabelNameList()
    }

    /**
     * Current row count. The code here only raises it, through getItemCount or the focus listener,
     * so it never drops back when the content list gets shorter.
     */
    private var mItemNum = 2
    private val mItemNumLimit = 10
    /**
     * Preset texts, bound in order into the first rows. When null, no row is given text.
     */
    var mLabelContentList: List<String>? = null

    /**
     * Both constructors fill this through createLabelNameList, so it always holds ten names and
     * indexes 0 to 9 are valid.
     */
    private val mLabelNameList = ArrayList<String>()

    constructor(mLabelContentList: List<String>?) {
        this.mLabelContentList = mLabelContentList
        createLabelNameList()
    }

    private fun createLabelNameList() {
        mLabelNameList.add("标签一")
        mLabelNameList.add("标签二")
        mLabelNameList.add("标签三")
        mLabelNameList.add("标签四")
        mLabelNameList.add("标签五")
        mLabelNameList.add("标签六")
        mLabelNameList.add("标签七")
        mLabelNameList.add("标签八")
        mLabelNameList.add("标签九")
        mLabelNameList.add("标签十")
        
    }

    override fun getItemCount(): Int {
        mLabelContentList?.let {
            // With preset content the count becomes one more than the content size, leaving a
            // single empty slot after it, up to the ten named slots; e.g. three tags give four rows.
            if (it.size >= mItemNum) {
                mItemNum = minOf(it.size + 1, mItemNumLimit)
            }
        }
        return mItemNum
    }

    var mLabelContentFocusable = false
    /**
     * Replaces the preset content and sets whether those filled fields can take focus. The count
     * is recomputed on the next getItemCount; for example, five tags with two rows become six
     * rows.
     */
    fun setDefaultTags(list: List<String>, labelContentFocusable: Boolean = false) {
        mLabelContentFocusable = labelContentFocusable
        mLabelContentList = list
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        // getItemCount never exceeds ten, so position stays below mLabelNameList's ten entries.
        val name = mLabelNameList[position]
        holder.labelName.text = name
        // Only the current last row gets the label_2 hint. Every other row gets label_1.
        val hintId = if (position == (mItemNum - 1)) {
            R.string.label_2_hint
        } else {
            R.string.label_1_hint
        }
        holder.labelContent.hint = DimenUtils.getString(hintId)

        mLabelContentList?.let {
            // Only rows that have a matching preset entry are given text and focus settings here.
            if (position <= it.size - 1) {
                val content = it[position]
                holder.labelContent.text = Editable.Factory.getInstance().newEditable(content)
                // With the default false, preset fields cannot be focused, so their text cannot be
                // edited.
                holder.labelContent.isFocusable = mLabelContentFocusable
                holder.labelContent.isFocusableInTouchMode = mLabelContentFocusable
            }
        }

        // Focusing the last field adds another label slot, up to the limit.
        if (position == (mItemNum - 1)) {
            holder.labelContent.onFocusChangeListener = object : View.OnFocusChangeListener {
                override fun onFocusChange(v: View?, hasFocus: Boolean) {
                    if (hasFocus) {
                        // position was captured at bind time. Once a newer row exists, this
                        // listener stops adding rows; for example, with two rows, focusing row 1
                        // makes three rows, and focusing row 1 again adds nothing.
                        if (position == (mItemNum - 1) && mItemNum < mItemNumLimit) {
                            mItemNum++
                            holder.labelContent.hint = DimenUtils.getString(R.string.label_1_hint)
                            // Only the new row is inserted and bound. The former last row is not
                            // rebound, which is why its hint is switched by hand just above.
                            notifyItemInserted(mItemNum - 1)
                        }
                    }
                }

            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val rootView = LayoutInflater.from(parent.context).inflate(R.layout.item_video_contribute_label, parent, false)
        return MyViewHolder(rootView)
    }


    /**
     * Holds the name label and content field, looked up once when the row view is inflated.
     */
    inner class MyViewHolder : RecyclerView.ViewHolder {

        var labelName: TextView
        var labelContent: EditText

        constructor(view: View) : super(view) {
            labelName = view.findViewById(R.id.label_name)
            labelContent = view.findViewById(R.id.label_content)
        }
    }
}
