/*
 * Builds the pages of a banner pager of drama albums. instantiateItem inflates one view per
 * position, adds it to the container, fills it from the DramaAlbum at that position and returns
 * the view itself as the page key. isViewFromObject matches that key by equality and destroyItem
 * removes it. Each element of mBannerList is cast to DramaAlbum, so the list must hold only that
 * type whatever T is. A click opens DramaActivity with the album's aid and then tells the optional
 * listener given to setItemClickListener.
 */
package com.brirenix.hanju.ui.adapters

import android.annotation.SuppressLint
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.brirenix.hanju.model2.data.parse.DramaAlbum
import com.brirenix.hanju.util.res.DimenUtils
import com.brirenix.hanju.ui.activity.DramaActivity
import com.brirenix.hanju.ui.adapters.ItemClickListener2
import com.bsy.hz.R
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions

class SeriesBannerAdapter<T> : BaseBannerAdapter<T>() {

    private var mClickListener: ItemClickListener2<Any>? = null

    override fun getCount(): Int {
        return mBannerList.size
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        // Only keys that are views, as instantiateItem returns, are removed; any other key is
        // ignored.
        if (obj is View) {
            container.removeView(obj)
        }
    }

    @SuppressLint("SetTextI18n")
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val context = container.context
        // Inflated with no parent and then attached to the container explicitly, so the pager
        // holds the page.
        val itemView: View = View.inflate(context, R.layout.single_banner_item_layout, null)
        val ivImg : ImageView = itemView.findViewById(R.id.drama_album_iv)
        val viewShadow = itemView.findViewById<View>(R.id.shadow_view)
        val tvTitle = itemView.findViewById<TextView>(R.id.drama_title)
        val tvIntro = itemView.findViewById<TextView>(R.id.drama_intro)
        val tvCount = itemView.findViewById<TextView>(R.id.drama_count)
        container.addView(itemView)

        val mainLayout = ivImg
        // Posted rather than run at once so the square is sized later on the UI thread, once the
        // image has been measured; a freshly inflated view still reports height 0.
        mainLayout.post(SquareSizeTask(viewShadow, ivImg))
        val options = RequestOptions()
                .transforms(CenterCrop(), RoundedCorners(DimenUtils.getDimension(R.dimen.px10_750).toInt()))
        // For a position outside the list, the page is still added and returned, only left without
        // image and text.
        if (position in 0 until mBannerList.size) {
            val drama = mBannerList[position] as DramaAlbum
            Glide.with(ivImg.context)
                    .load(drama.image?.card)
                    .apply(options)
                    .into(ivImg)
            tvTitle.text = drama.title
            tvIntro.text = drama.intro
            // Shows the inner count followed by a fixed suffix.
            tvCount.text = "${drama.inner}部"
        }

        // position is captured per page, so each page opens the album it was built for.
        itemView.setOnClickListener {
            val album = mBannerList[position] as DramaAlbum
            val mainAvtivity = itemView.context
            val intent = Intent(mainAvtivity, DramaActivity::class.java)
            intent.putExtra("aid", album.aid)
            mainAvtivity.startActivity(intent)

            // Runs after the activity is started and passes the raw list element, not the cast
            // album.
            mClickListener?.onItemClick(mBannerList[position], position)
        }

        return itemView
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view == obj
    }

    override fun getBannerTitle(t: T): String {
        TODO("Not yet implemented")
    }

    override fun isAd(t: T): Boolean {
        TODO("Not yet implemented")
    }

    override fun getImageUrl(t: T): String {
        TODO("Not yet implemented")
    }

    override fun getRadius(): Int {
        TODO("Not yet implemented")
    }

    override fun setPadding(view: View?) {
        TODO("Not yet implemented")
    }

    override fun getDuration(t: T): Int {
        // Every item gets the same duration, whatever t is.
        return 3000
    }

    fun setItemClickListener(listener: ItemClickListener2<Any>?) {
        // Passing null removes the listener.
        mClickListener = listener
    }
}
