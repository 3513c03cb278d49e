package com.ixvolio.mallsdk.live.model

/**
 * An uploaded image.
 */
data class UploadImage(val url: String? = null)
