package com.brirenix.hanju.network.api

import com.brirenix.hanju.model2.data.parse.SvrEncryptedBaseBean
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * A series' galleries (stills, posters) and the images of each.
 */
interface SeriesGalleryApi {

    /**
     * sid may be null; Retrofit then leaves it out of the query.
     */
    @GET("/api/series/galleries")
    suspend fun getGalleries(@Query("sid") sid: String?): SvrEncryptedBaseBean

    /**
     * gid and id are both required (non-null in Kotlin).
     */
    @GET("/api/series/gallery")
    suspend fun getGalleryDetail(@Query("gid") gid: String, @Query("id") id: String): SvrEncryptedBaseBean
}
