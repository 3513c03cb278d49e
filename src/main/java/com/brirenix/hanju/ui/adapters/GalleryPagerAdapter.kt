/*
 * Shows a pageable gallery of remote images in a RecyclerView, one page per ImageViewItemBean, and
 * lets the user save a page's image to the device. Binding a page downloads the image file through
 * Glide. Once the file is ready, its path is recorded per position in cachePathMap. The page is
 * then shown in the PhotoImageView when setLargeImagePath accepts the file, or as a GIF in gifIV
 * otherwise, and that choice is recorded in gifMap. saveToLocal reads both maps for the same
 * position, so it can only save a page whose download has finished. Each page's first display is
 * tracked once per position through reportSet, and setReportedPosition can mark positions in
 * advance so they are never tracked.
 */
package com.brirenix.hanju.ui.adapters

import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.brirenix.hanju.common.ToastUtils2
import com.brirenix.hanju.model.bean.ImageViewItemBean
import com.brirenix.hanju.tv_library.common.FileNameHashUtil
import com.brirenix.hanju.tv_library.common.FileUtils
import com.brirenix.hanju.tv_library.common.LogFileUtil
import com.brirenix.hanju.tv_library.common.StringUtils
import com.brirenix.hanju.ui.view.DisplayStatView
import com.ralmeza.common.base.app.AppContextHolder
import com.ralmeza.common.base.stat.EventTracker
import com.ralmeza.common.photoview.PhotoImageView
import com.bsy.hz.R
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import org.litepal.LitePalApplication
import java.io.File

class GalleryPagerAdapter : RecyclerView.Adapter<GalleryPagerAdapter.ImageViewHolder>() {

    /**
     * Callbacks raised by every page: taps go to imageClick, while a long press on gifIV and the
     * PhotoImageView's onTouch both go to imageLongClick.
     */
    interface ImageClickListener {
        fun imageClick()

        fun imageLongClick()
    }

    inner class ImageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val photoView: PhotoImageView = itemView.findViewById<PhotoImageView>(R.id.photo_view)
        private val gifIV: ImageView = itemView.findViewById<ImageView>(R.id.gif_iv)
        private val displayStatView: DisplayStatView = itemView.findViewById(R.id.display_stat_view)
        /**
         * Glide target of this holder's current download, kept so a rebind can clear it before
         * starting the next one.
         */
        private var download: SimpleTarget<File>? = null

        init {
            gifIV.setOnClickListener {
                listener?.imageClick()
            }
            gifIV.setOnLongClickListener {
                // Returning true consumes the long press, so no click follows on release.
                listener?.imageLongClick()
                true
            }

            photoView.setOnPhotoImageViewTouchListener(object: PhotoImageView.OnPhotoTouchListener {
                override fun onTouch() {
                    listener?.imageLongClick()
                }

                override fun onClick() {
                    listener?.imageClick()
                }
            })
        }

        /**
         * The callbacks below capture position, so the cached path, the GIF flag and the display
         * report are all keyed by the index the page had when it was bound.
         */
        fun setView(bean: ImageViewItemBean, position: Int) {
            // Resets a recycled holder to the placeholder before the async download, so a previous
            // page's image is not shown while loading, and cancels its loads still under way.
            photoView.visibility = View.GONE
            gifIV.visibility = View.VISIBLE
            Glide.with(itemView.context).clear(download)
            Glide.with(itemView.context).clear(gifIV)
            gifIV.setImageResource(R.mipmap.topic_horizontal_placeholder_icon)
            download = Glide.with(itemView.context)
                    .download(bean.image)
                    .into(object : SimpleTarget<File>() {
                        override fun onResourceReady(resource: File, transition: Transition<in File>?) {
                            val filePath = resource.path
                            // Stores the downloaded file so saveToLocal can copy it; a later bind
                            // of the same position overwrites the entry.
                            cachePathMap[position] = filePath
                            photoView.setShowModle(2)
                            photoView.setInsideScreenLockMoveY(true)
                            // The boolean returned here decides which view shows the page: true
                            // keeps the PhotoImageView, false falls back to Glide's GIF decoder on
                            // gifIV.
                            val isLargePath = photoView.setLargeImagePath(filePath)

                            // Only the first completed download sets the flag here, so a position
                            // already marked true stays true on later binds even if
                            // setLargeImagePath then returns true.
                            if (!gifMap.containsKey(position)) {
                                // 如果不是长图，需要判断是否为gif
                                gifMap[position] = !isLargePath
                            }

                            if (!isLargePath) {
                                photoView.visibility = View.GONE
                                gifIV.visibility = View.VISIBLE
                                gifMap[position] = true
                                Glide.with(itemView.context).asGif()
                                        .load(resource)
                                        .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.RESOURCE))
                                        .into(gifIV)
                            } else {
                                photoView.visibility = View.VISIBLE
                                gifIV.visibility = View.GONE
                            }
                        }
                    })
            displayStatView.setListener(object : DisplayStatView.OnDisplayListener {
                override fun onDisplayed() {
                    // Tracks each position at most once for the adapter's lifetime, and positions
                    // marked through setReportedPosition are skipped. A null galleryTitle is sent
                    // as an empty string.
                    if (!reportSet.contains(position)) {
                        val eventParams = HashMap<String, String>()
                        eventParams["series"] = seriesName
                        eventParams["title"] = galleryTitle ?: ""
                        EventTracker.track(LitePalApplication.getContext(), "series_intro_galleries_click", eventParams)

                        reportSet.add(position)
                    }
                }
            })
        }
    }

    private var photoList = mutableListOf<ImageViewItemBean>()
    private var listener: ImageClickListener? = null

    private var seriesName: String = ""
    private var galleryTitle: String? = ""

    /**
     * Folder for saved images under DCIM/Camera on external storage; saveToLocal creates it on
     * demand.
     */
    private val localSavedDir = (Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
            + "DCIM" + File.separator + "Camera" + File.separator + "韩站")
    /**
     * Handler() binds to the looper of the thread that creates the adapter; saveToLocal's worker
     * thread posts every toast and the media scan broadcast through it.
     */
    private var handler : Handler = Handler()
    /**
     * Keyed by adapter position: the downloaded file's path, filled when that page's download
     * completes.
     */
    private var cachePathMap: MutableMap<Int, String> = HashMap()
    /**
     * Keyed by adapter position: true when the page was shown as a GIF, which picks the saved
     * file's extension.
     */
    private var gifMap: MutableMap<Int, Boolean> = HashMap()
    private val reportSet = HashSet<Int>()

    private fun getDestSavingPath(position: Int) : String {
        // Works only after the page's download has completed, because the flag is set only then. A
        // missing entry or a non-String image throws here, and saveToLocal catches that as a
        // failure. The name hashes the image value, so the same GIF always maps to the same file,
        // <hash>.gif.
        val isGif = gifMap[position]!!
        val postfix = if (isGif) {".gif"} else {".jpg"}
        return localSavedDir + File.separator + FileNameHashUtil.hash(photoList[position].image as String) + postfix
    }

    override fun getItemCount(): Int {
        return photoList.size
    }

    fun notifyData(srcData: List<ImageViewItemBean>) {
        val curSize = photoList.size
        // Items already held are never replaced: only srcData's tail beyond the current size is
        // added, and a list that is the same size or shorter changes nothing.
        if (curSize >= srcData.size) {
            return
        }
        for (i in photoList.size until srcData.size) {
            photoList.add(srcData[i])
        }

        // The new pages are reported as inserted after the old ones, e.g. growing from 3 to 5
        // items inserts (3, 2).
        notifyItemRangeInserted(curSize, srcData.size - curSize)
    }

    /**
     * 保存图片
     */
    fun saveToLocal(position : Int) {
        val imagePath = cachePathMap[position] ?: ""
        // An empty or missing path means the page has not finished downloading or was never bound,
        // so the user is told the image is still loading and nothing is saved.
        if (StringUtils.isEmpty(imagePath) || !File(imagePath).exists()) {
            handler.post { ToastUtils2.show(R.string.image_is_loading) }
        } else {
            // Copying runs off the calling thread; all UI feedback is posted back through handler.
            Thread(object : Runnable {
                override fun run() {
                    try {
                        val destPath = getDestSavingPath(position)
                        val destFile = File(destPath)
                        // An image with the same hash and extension was already saved, so success
                        // is reported without copying again.
                        if (destFile.exists()) {
                            handler.post { ToastUtils2.show(R.string.image_save_success) }
                            return
                        }

                        val imageFile = File(imagePath)
                        val desDir = File(localSavedDir)
                        if (!desDir.exists() || !desDir.isDirectory) {
                            desDir.mkdirs()
                        }
                        FileUtils.copyFile(imageFile, destFile)
                        if (destFile.exists()) {
                            handler.post(object : Runnable {
                                override fun run() {
                                    // Asks the media scanner to index the new file so it appears
                                    // in the device's media listings.
                                    AppContextHolder.getInstance().getContext().sendBroadcast(
                                            Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + destFile.absolutePath)))

                                    ToastUtils2.show("图片保存到" + localSavedDir + "文件夹")
                                }
                            })
                        } else {
                            handler.post { ToastUtils2.show(R.string.image_save_failure) }
                        }
                    } catch (t: Exception) {
                        // Any exception, including those thrown by getDestSavingPath or the copy,
                        // is logged and then reported to the user as a save failure.
                        LogFileUtil.log("topic","image save failed:" + t.message)

                        handler.post { ToastUtils2.show(R.string.image_save_failure) }
                    }
                }
            }).start()
        }
    }

    fun setGalleryTitle(title: String?) {
        this.galleryTitle = title
    }

    fun setImageClickListener(listener: ImageClickListener) {
        this.listener = listener
    }

    /**
     * Marks a position as already tracked, so onDisplayed for that page sends no event; marking it
     * twice has no further effect.
     */
    fun setReportedPosition(position: Int) {
        if (!reportSet.contains(position)) {
            reportSet.add(position)
        }
    }

    fun setSeriesName(seriesName: String) {
        this.seriesName = seriesName
    }

    override fun onBindViewHolder(holder: ImageViewHolder, position: Int) {
        holder.setView(photoList[position], position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.gallery_large_image_layout, parent, false)
        return ImageViewHolder(view)
    }
}
