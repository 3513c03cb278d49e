/*
 * Shows the detail of one privilege. newInstance stores the item in the arguments under
 * "privilege". onCreateView reads it back and looks up the five views, and onActivityCreated fills
 * them, so that binding happens only after the views exist.
 */
package com.brirenix.hanju.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.brirenix.hanju.model2.data.parse.PrivilegeDetailForAdapter
import com.bsy.hz.R
import com.bumptech.glide.Glide

class VipServiceDetailFragment : Fragment() {

    companion object {
        /**
         * Use this instead of the bare constructor, because the item must be in the arguments
         * under the same key that onCreateView reads.
         */
        fun newInstance(privilege: PrivilegeDetailForAdapter) : VipServiceDetailFragment {
            val bundle = Bundle()
            bundle.putSerializable("privilege", privilege)
            val fragment = VipServiceDetailFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    private lateinit var mIcon: ImageView
    private lateinit var mTitle: TextView
    private lateinit var mSubTitle: TextView
    private lateinit var mIntro: TextView
    private lateinit var mImageLarge: ImageView
    private var mData: PrivilegeDetailForAdapter? = null

    /**
     * If mData is null, the three texts are set to null and both Glide loads get a null model.
     */
    private fun bindView() {
        Glide.with(context!!)
            .asBitmap()
            .load(mData?.icon)
            .into(mIcon)

        mTitle.text = mData?.title
        mSubTitle.text = mData?.subTitle
        mIntro.text = mData?.intro

        // Both images load with Glide as bitmaps, from URLs or models that come straight from
        // mData.
        Glide.with(context!!)
            .asBitmap()
            .load(mData?.largeImage)
            .into(mImageLarge)
    }

    /**
     * This runs after onCreateView, so the lateinit views are already assigned when bindView
     * touches them.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        bindView()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mData = arguments?.getSerializable("privilege") as PrivilegeDetailForAdapter
        val view = inflater.inflate(R.layout.vip_service_fragment_layout, container, false)
        mIcon = view.findViewById(R.id.sv_icon)
        mTitle = view.findViewById(R.id.sv_title)
        mSubTitle = view.findViewById(R.id.sv_sub_title)
        mIntro = view.findViewById(R.id.sv_intro)
        mImageLarge = view.findViewById(R.id.sv_icon_large)
        return view
    }
}
