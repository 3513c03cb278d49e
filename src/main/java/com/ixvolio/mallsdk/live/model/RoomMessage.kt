package com.ixvolio.mallsdk.live.model

/**
 * Five seconds, given in milliseconds.
 */
const val NORMAL_TIMEOUT:Long = 5000
