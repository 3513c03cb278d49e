/*
 * Supplies ViewPager pages that each show one ImageViewItemBean in a LargeImageView, reusing views
 * through weak references kept per position. When a view finishes loading, its callback records
 * the loaded file path and whether it is a GIF for that position. saveToLocal later reads those
 * records to copy the loaded file into a folder under external storage on a worker thread, with
 * toasts posted back through the Handler. notifyData replaces the list and clears every
 * per-position map, so no path, flag or view from an old list is reused.
 */
package com.brirenix.hanju.ui.adapters

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.os.Handler
import android.view.View
import android.view.ViewGroup

import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.brirenix.hanju.common.ToastUtils2
import com.brirenix.hanju.model.bean.ImageViewItemBean
import com.brirenix.hanju.tv_library.common.FileNameHashUtil
import com.brirenix.hanju.tv_library.common.FileUtils
import com.brirenix.hanju.tv_library.common.LogFileUtil
import com.brirenix.hanju.tv_library.common.StringUtils
import com.brirenix.hanju.ui.view.LargeImageView
import com.ralmeza.common.base.app.AppContextHolder
import com.bsy.hz.R

import java.io.File
import java.lang.ref.WeakReference

class PreViewPicAdapter(context: Context) : PagerAdapter() {

    private var mContext = context

    private var mPhotoList = mutableListOf<ImageViewItemBean>()

    private var mListener: ImageClickListener? = null

    /**
     * Destination folder for saved images: a subfolder of DCIM/Camera under the external storage
     * root.
     */
    private val mLocalSavedDir = (Environment.getExternalStorageDirectory().absolutePath + File.separator + "DCIM" + File.separator + "Camera" + File.separator + "\u97e9\u7ad9")

    /**
     * The no-argument constructor binds to the looper of the thread that creates the adapter. The
     * save thread posts its toasts and the media scan broadcast through it.
     */
    private var mHandler = Handler()

    /**
     * Path of the file each position's view loaded. It is filled by onLoaded, and saveToLocal
     * needs an entry before it will copy.
     */
    private var mCachePathMap: MutableMap<Int, String> = HashMap()

    /**
     * GIF flag per position, recorded in the same onLoaded call as the path. It chooses the saved
     * file's extension.
     */
    private var mGifMap: MutableMap<Int, Boolean> = HashMap()

    /**
     * Weak references let pages be collected after destroyItem removes them. instantiateItem
     * reuses a view only while it is still alive.
     */
    private var mCacheLargeImageView: MutableMap<Int, WeakReference<LargeImageView>> = HashMap()

    /**
     * saveToLocal calls this only once a cached path exists, so the matching GIF flag is already
     * recorded. For example, a GIF item gives mLocalSavedDir/<hash of image>.gif, and any other
     * item ends in .jpg.
     */
    private fun getDestSavingPath(position: Int): String {
        val suffix = if (mGifMap[position]!!) ".gif" else ".jpg"
        return mLocalSavedDir + File.separator + FileNameHashUtil.hash(mPhotoList[position].image as String) + suffix
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        (container as ViewPager).removeView(obj as View)
    }

    /**
     * Returning POSITION_NONE makes the ViewPager treat every page as changed, so
     * notifyDataSetChanged rebuilds all pages instead of keeping old views.
     */
    override fun getItemPosition(`object`: Any): Int {
        return PagerAdapter.POSITION_NONE
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view === obj
    }

    override fun getCount(): Int {
        return mPhotoList.size
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        var largeImgView = mCacheLargeImageView[position]?.get()
        if (largeImgView == null) {
            largeImgView = LargeImageView(mContext, mPhotoList[position])
            mCacheLargeImageView[position] = WeakReference(largeImgView)
        }
        // Listeners are set again on every instantiate, including on a reused view, so they
        // capture the current position.
        largeImgView.setClickListener(object : LargeImageView.ClickListener {
            override fun onLongClick() {
                // A long press is forwarded only for items whose image is not a File.
                if (mPhotoList[position].image !is File) {
                    mListener?.imageLongClick()
                }
            }

            override fun onClick() {
                mListener?.imageClick()
            }
        })
        largeImgView.setCallback(object : LargeImageView.LoadCallback {
            override fun onLoaded(path: String, isGif: Boolean) {
                // Only the first load result per position is kept until notifyData clears the
                // maps.
                if (!mGifMap.containsKey(position)) {
                    mGifMap[position] = isGif
                }
                if (!mCachePathMap.containsKey(position)) {
                    mCachePathMap[position] = path
                }
            }
        })
        (container as ViewPager).addView(largeImgView)
        return largeImgView
    }

    fun notifyData(list: List<ImageViewItemBean>) {
        mPhotoList.clear()
        mPhotoList.addAll(list)
        mCachePathMap.clear()
        mGifMap.clear()
        mCacheLargeImageView.clear()
        notifyDataSetChanged()
    }

    fun saveToLocal(position: Int) {
        val cachePath = mCachePathMap[position]
        // With no cached path, or a path whose file no longer exists, the user gets a
        // still-loading toast and nothing is copied.
        if (StringUtils.isEmpty(cachePath) || !File(cachePath!!).exists()) {
            mHandler.post {
                ToastUtils2.show(R.string.image_is_loading);
            }
        } else {
            Thread(Runnable {
                try {
                    val destPath = getDestSavingPath(position)
                    val dest = File(destPath)
                    // A file already at the hashed destination counts as saved, so the copy is
                    // skipped.
                    if (dest.exists()) {
                        // 表示图片已经保存过啦,这里直接弹出提示信息
                        mHandler.post {
                            ToastUtils2.show(R.string.image_save_success);
                        }
                        return@Runnable
                    }
                    val src = File(cachePath)
                    val dir = File(mLocalSavedDir)
                    if (!dir.exists() || !dir.isDirectory) {
                        dir.mkdirs()
                    }
                    FileUtils.copyFile(src, dest)
                    // Success is judged by the destination existing after the copy. The media
                    // scanner broadcast then makes the new file visible to gallery apps.
                    if (dest.exists()) {
                        mHandler.post {
                            AppContextHolder.getInstance().getContext().sendBroadcast(Intent(
                                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + dest.getAbsolutePath())))
                            ToastUtils2.show("图片保存到" + mLocalSavedDir + "文件夹");
                        }
                    } else {
                        mHandler.post {
                            ToastUtils2.show(R.string.image_save_failure);
                        }
                    }
                } catch (e2: Exception) {
                    // Any exception during the save is logged and shown as a failure toast.
                    LogFileUtil.log("topic", "image save failed:" + e2.message)
                    mHandler.post {
                        ToastUtils2.show(R.string.image_save_failure);
                    }
                }
            }
            ).start()
        }
    }

    fun setImageClickListener(listener: ImageClickListener) {
        mListener = listener
    }

    interface ImageClickListener {
        fun imageClick()
        fun imageLongClick()
    }

}
