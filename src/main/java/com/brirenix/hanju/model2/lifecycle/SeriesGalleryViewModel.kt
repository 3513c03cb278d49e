/*
 * Fetches a series' galleries and each gallery's detail from a remote API, decodes the replies
 * with BeanDecoder, and exposes them as three LiveData chosen by gallery type: 1 poster, 2 still,
 * 3 plot. loadSeriesGallery resets all three to empty items and then fills in those the server
 * returns. loadGalleryDetail reads an item's gid and id and writes the decoded detail back into
 * the matching LiveData through postValueByType. All requests run in viewModelScope, so they are
 * cancelled when the ViewModel is cleared.
 */
package com.brirenix.hanju.model2.lifecycle

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.brirenix.hanju.common.BeanDecoder
import com.brirenix.hanju.common.RequestExecutor
import com.brirenix.hanju.model2.data.bean.GalleryPageItem
import com.brirenix.hanju.model2.data.parse.SvrGalleriesResult
import com.brirenix.hanju.model2.data.parse.SvrGallery
import com.brirenix.hanju.network.ServiceFactory
import com.brirenix.hanju.network.api.SeriesGalleryApi
import kotlinx.coroutines.launch

class SeriesGalleryViewModel : ViewModel() {
    private val mGalleryClient = ServiceFactory.create(SeriesGalleryApi::class.java)

    var posterGallery = MutableLiveData<GalleryPageItem>()
    var stillGallery = MutableLiveData<GalleryPageItem>()
    var plotGallery = MutableLiveData<GalleryPageItem>()

    fun loadGalleryDetail(pageItem: GalleryPageItem?) {
        viewModelScope.launch {
            val type = pageItem?.gallery?.type
            val gid = pageItem?.gallery?.gid
            val id = pageItem?.id
            val hasMore = pageItem?.hasMore
            // Only an explicit false hasMore stops the load; a null one still requests the detail.
            if (type == null || gid == null || id == null || hasMore == false) {
                // If type is null, for example because pageItem or its gallery is null, nothing is
                // posted; otherwise the matching item's gallery is cleared.
                postValueByType(type, null)
                return@launch
            }

            val svrEncryptedBaseBean =
                    RequestExecutor.execute { mGalleryClient.getGalleryDetail(gid, id) }

            val galleryDetail = BeanDecoder.decode(svrEncryptedBaseBean, SvrGallery::class.java)
            // A nonzero rescode counts as failure and clears the gallery rather than leaving the
            // old one in place.
            if (galleryDetail.rescode != 0) {
                postValueByType(type, null)
                return@launch
            }
            postValueByType(type, galleryDetail)
        }
    }

    fun loadSeriesGallery(sid: String?) {
        // Resetting first means a null sid or a failed request leaves all three empty instead of
        // still showing the previous series.
        posterGallery.postValue(GalleryPageItem(null))
        stillGallery.postValue(GalleryPageItem(null))
        plotGallery.postValue(GalleryPageItem(null))
        if (sid == null) {
            return
        }

        viewModelScope.launch {
            val svrEncryptedBaseBean =
                    RequestExecutor.execute { mGalleryClient.getGalleries(sid) }

            val seriesGalleries = BeanDecoder.decode(svrEncryptedBaseBean, SvrGalleriesResult::class.java)
            if (seriesGalleries.rescode != 0) {
                return@launch
            }

            // Setting value directly works because viewModelScope runs on the main dispatcher.
            // Types other than 1 to 3 are skipped, and if two galleries share a type, the later
            // one wins.
            seriesGalleries.galleries?.forEach {
                when (it.type) {
                    1 -> posterGallery.value = GalleryPageItem(it)
                    2 -> stillGallery.value = GalleryPageItem(it)
                    3 -> plotGallery.value = GalleryPageItem(it)
                }
            }
        }
    }

    /**
     * The current item is updated in place and posted again, so it keeps its id and hasMore and only
     * its gallery changes; a null svrGallery clears it. A null or unknown type posts nothing.
     */
    fun postValueByType(type: Int?, svrGallery: SvrGallery?) {
        val data: GalleryPageItem?
        when (type) {
            1 -> {
                data = posterGallery.value
                // The item held by observers is changed in place before it is posted; if the
                // LiveData has no item yet, null is posted.
                data?.gallery = svrGallery
                posterGallery.postValue(data)
            }
            2 -> {
                data = stillGallery.value
                data?.gallery = svrGallery
                stillGallery.postValue(data)
            }
            3 -> {
                data = plotGallery.value
                data?.gallery = svrGallery
                plotGallery.postValue(data)
            }
        }
    }
}
