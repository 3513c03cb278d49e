package com.ixvolio.mallsdk.common.net

import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

/**
 * The one OkHttp client that the mall API requests share.
 */
object HttpFacade {
    /**
     * Connect, read and write each give up after 15 seconds; sharing one client shares its
     * connection pool.
     */
    val defaultClient: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(15, TimeUnit.SECONDS)
        .writeTimeout(15, TimeUnit.SECONDS)
        .build()
}
