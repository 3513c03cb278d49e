package com.brirenix.hanju.model2.data.bean

import com.brirenix.hanju.model2.data.parse.SvrRecommendBanner
import com.brirenix.hanju.model2.data.parse.SvrTopStar

/**
 * One page of the star page's carousel: a banner, or the card of the top stars.
 */
class BannerAndStarRank(val banner: SvrRecommendBanner?, val topStars: List<SvrTopStar>?) {

    /** The banner's picture. */
    val videoThumb: String?
        get() = banner?.imgUrl
}
