/*
 * Shared integer constants for API result codes, with API_CODE_SUCCESS as 0 and every other code a
 * distinct value so each case can be matched on its own.
 */
package com.ixvolio.mallsdk.common.net.http_api

const val API_CODE_SUCCESS = 0

const val API_CODE_KICKED = 21

// token 过期
const val API_CODE_EXPIRED_TOKEN = 20

// 用户账号已经被冻结
const val API_CODE_FREEZE_ACCOUNT = 22

const val API_CODE_INVALID_TOKEN = 24

const val HTTP_EC_SHIELD = 900

// 无数据
const val HTTP_EC_DB_NO_DATA = 6000

const val HTTP_EC_CONTENT_VIOLATION = 13404

const val HTTP_EC_RP_NOT_PASS = 13202

// 已经在排麦中
const val HTTP_EC_ALREADY_IN_QUEUE = 12101

// 不在排麦中
const val HTTP_EC_NOT_IN_QUEUE = 12102

const val HTTP_EC_MIC_SITE_FULL = 12010
