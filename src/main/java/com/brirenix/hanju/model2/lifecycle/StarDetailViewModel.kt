/*
 * Holds the state for a star's detail screen, with one UIResourceLiveData per request, each
 * exposed through a getter so the UI can observe it. Every load or action method builds a request
 * object and passes it, together with the matching field, to LiveDataLoader.load, so that field
 * receives the result. The data loaders call LiveDataLoader.reset on their field first, while the
 * five video operations, pushTop through deleteVideo, call load alone. Star works paging is built
 * inline as an anonymous NetworkTransformRequest, and every other request lives in its own class.
 */
package com.brirenix.hanju.model2.lifecycle

import androidx.lifecycle.ViewModel
import com.brirenix.hanju.model.net.bean.ProgramResult
import com.brirenix.hanju.model.net.bean.StarWorksResult
import com.brirenix.hanju.model2.data.bean.OperateVideoBean
import com.brirenix.hanju.model2.data.bean.StarDynamicPageItem
import com.brirenix.hanju.model2.data.bean.StarWorksPageItem
import com.brirenix.hanju.model2.data.parse.SvrBaseBean
import com.brirenix.hanju.model2.data.parse.SvrStarCreateGainGiftBean
import com.brirenix.hanju.model2.data.parse.SvrStarDetail
import com.brirenix.hanju.model2.data.parse.SvrStarFanInfoBean
import com.brirenix.hanju.model2.data.parse.SvrStarHitBean
import com.brirenix.hanju.model2.data.parse.SvrStarSign
import com.brirenix.hanju.model2.data.parse.SvrStarTaskBean
import com.brirenix.hanju.model2.data.parse.SvrStarVisitBean
import com.brirenix.hanju.model2.tools.data.UIResourceLiveData
import com.brirenix.hanju.network.ServiceFactory
import com.brirenix.hanju.network.api.StarApi
import com.brirenix.hanju.network.loader.LiveDataLoader
import com.ralmeza.common.network.request.NetworkTransformRequest
import io.reactivex.Flowable

class StarDetailViewModel : ViewModel() {

    /**
     * Page size passed as the last argument to StarApi.works. No other request here takes a size.
     */
    private val REQUEST_PAGE_COUNT = 20

    /**
     * Each field is written only through its own load method and read through the getter of the
     * same type. No two methods write the same field.
     */
    private val mDetail = UIResourceLiveData<SvrStarDetail>()
    private val mDynamicVideo = UIResourceLiveData<StarDynamicPageItem>()
    private val mProgramsData = UIResourceLiveData<ProgramResult>()
    private val mStarWorksData = UIResourceLiveData<StarWorksPageItem>()
    /**
     * These five SvrBaseBean fields hold replies to the video operations. Each operation writes
     * its own field, so the UI can tell which operation answered.
     */
    private val mStickyVideoResult = UIResourceLiveData<SvrBaseBean>()
    private val mCancelStickyVideoResult = UIResourceLiveData<SvrBaseBean>()
    private val mRefineResult = UIResourceLiveData<SvrBaseBean>()
    private val mUnRefineResult = UIResourceLiveData<SvrBaseBean>()
    private val mDeleteResult = UIResourceLiveData<SvrBaseBean>()
    private val mStarTaskData = UIResourceLiveData<SvrStarTaskBean>()
    private val mStarHitData = UIResourceLiveData<SvrStarHitBean>()
    private val mStarSignData = UIResourceLiveData<SvrStarSign>()
    private val mStarFanData = UIResourceLiveData<SvrStarFanInfoBean>()
    private val mReportStarVisitData = UIResourceLiveData<SvrStarVisitBean>()
    private val mStarCreateGainGiftData = UIResourceLiveData<SvrStarCreateGainGiftBean>()

    /**
     * The fields are vals, so each getter returns the same instance for the whole life of the
     * ViewModel, and observers can subscribe before any load starts.
     */
    fun getDetail(): UIResourceLiveData<SvrStarDetail> {
        return mDetail
    }

    fun getStarDynamic(): UIResourceLiveData<StarDynamicPageItem> {
        return mDynamicVideo
    }

    fun getStarPrograms(): UIResourceLiveData<ProgramResult> {
        return mProgramsData
    }

    fun getStarWorks(): UIResourceLiveData<StarWorksPageItem> {
        return mStarWorksData
    }

    fun getStickyVideoResult(): UIResourceLiveData<SvrBaseBean> {
        return mStickyVideoResult
    }

    fun getCancelStickyVideoResult(): UIResourceLiveData<SvrBaseBean> {
        return mCancelStickyVideoResult
    }

    fun getRefineResult(): UIResourceLiveData<SvrBaseBean> {
        return mRefineResult
    }

    fun getUnRefineResult(): UIResourceLiveData<SvrBaseBean> {
        return mUnRefineResult
    }

    fun getDeleteResult(): UIResourceLiveData<SvrBaseBean> {
        return mDeleteResult
    }

    fun getStarTaskData(): UIResourceLiveData<SvrStarTaskBean> {
        return mStarTaskData
    }

    fun getStarHitData(): UIResourceLiveData<SvrStarHitBean> {
        return mStarHitData
    }

    fun getStarSignData(): UIResourceLiveData<SvrStarSign> {
        return mStarSignData
    }

    fun getStarFanData(): UIResourceLiveData<SvrStarFanInfoBean> {
        return mStarFanData
    }

    fun getStarVisitData(): UIResourceLiveData<SvrStarVisitBean> {
        return mReportStarVisitData
    }

    fun getStarCreateGainGiftData(): UIResourceLiveData<SvrStarCreateGainGiftBean> {
        return mStarCreateGainGiftData
    }

    /**
     * Calls reset on mDetail before starting DetailRequest. This is the same reset-then-load order
     * the other data loaders use.
     */
    fun loadDetail(sid: Int) {
        LiveDataLoader.reset(mDetail)
        LiveDataLoader.load(mDetail, DetailRequest(sid))
    }

    /**
     * page is passed through to DynamicVideoRequest, which treats page 1 as the first page.
     */
    fun loadDynamicData(sid: Int, sort: String, page: Int) {
        LiveDataLoader.reset(mDynamicVideo)
        LiveDataLoader.load(mDynamicVideo, DynamicVideoRequest(sid, sort, page))
    }

    fun loadProgramsData(sid: Int) {
        LiveDataLoader.reset(mProgramsData)
        LiveDataLoader.load(mProgramsData, ProgramsRequest(sid))
    }

    /**
     * Unlike loadDynamicData, paging here uses an offset. It passes offset and REQUEST_PAGE_COUNT
     * (20) to StarApi.works.
     */
    fun loadStarWorksData(sid: Int, cate: Int, offset: Int) {
        LiveDataLoader.reset(mStarWorksData)
        // The anonymous request captures sid, cate and offset from this call, so each load keeps
        // its own values.
        LiveDataLoader.load(mStarWorksData, object : NetworkTransformRequest<StarWorksPageItem, StarWorksResult>() {
            override fun preprocess(starWorksResult: StarWorksResult) {
                // every work inherits the result's danmu setting
                val worksList = starWorksResult.works
                // isEmpty() == false is true only for a non-null, non-empty list, so a null or
                // empty works list skips the loop.
                if (worksList?.isEmpty() == false) {
                    for (works in worksList) {
                        works.danmu = starWorksResult.danmu
                    }
                }
            }

            override fun createCall(): Flowable<StarWorksResult> {
                return ServiceFactory.create(StarApi::class.java).works(sid, cate, offset, REQUEST_PAGE_COUNT)
            }

            override fun transform(starWorksResult: StarWorksResult): StarWorksPageItem {
                var data = StarWorksPageItem()
                data.setData(starWorksResult)
                // Offset 0 marks the first page, and any other offset, such as 20, does not.
                data.setFirstPage(offset == 0)
                data.setOffset(offset)
                return data
            }
        })
    }

    /**
     * The bean goes to PushTopRequest, and the reply arrives in mStickyVideoResult, which is read
     * through getStickyVideoResult.
     */
    fun pushTop(bean: OperateVideoBean) {
        LiveDataLoader.load(mStickyVideoResult, PushTopRequest(bean))
    }

    fun cancelPushTop(bean: OperateVideoBean) {
        LiveDataLoader.load(mCancelStickyVideoResult, CancelPushTopRequest(bean))
    }

    fun refine(bean: OperateVideoBean) {
        LiveDataLoader.load(mRefineResult, RefineRequest(bean))
    }

    fun unRefine(bean: OperateVideoBean) {
        LiveDataLoader.load(mUnRefineResult, UnRefineRequest(bean))
    }

    /**
     * The delete reply lands only in mDeleteResult. This method changes neither mDynamicVideo nor
     * mStarWorksData.
     */
    fun deleteVideo(bean: OperateVideoBean) {
        LiveDataLoader.load(mDeleteResult, DeleteVideoRequest(bean))
    }

    /**
     * The task, hit, sign, fan, visit and gift methods from here on all follow the reset-then-load
     * pattern, each with a single sid.
     */
    fun loadStarTaskData(sid: Int) {
        LiveDataLoader.reset(mStarTaskData)
        LiveDataLoader.load(mStarTaskData, StarTaskRequest(sid))
    }

    fun starHit(sid: Int) {
        LiveDataLoader.reset(mStarHitData)
        LiveDataLoader.load(mStarHitData, StarHitRequest(sid))
    }

    fun loadStarSignData(sid: Int) {
        LiveDataLoader.reset(mStarSignData)
        LiveDataLoader.load(mStarSignData, StarSignRequest(sid))
    }

    fun loadStarFanData(sid: Int) {
        LiveDataLoader.reset(mStarFanData)
        LiveDataLoader.load(mStarFanData, StarFanRequest(sid))
    }

    fun reportStarVisit(sid: Int) {
        LiveDataLoader.reset(mReportStarVisitData)
        LiveDataLoader.load(mReportStarVisitData, ReportStarVisitRequest(sid))
    }

    fun starCreateGainGift(sid: Int) {
        LiveDataLoader.reset(mStarCreateGainGiftData)
        LiveDataLoader.load(mStarCreateGainGiftData, StarCreateGainGiftRequest(sid))
    }

}
