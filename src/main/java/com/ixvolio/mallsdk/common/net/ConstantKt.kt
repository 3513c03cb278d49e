/*
 * Network-layer constants: the websocket normal close code, plus HTTP request header names with
 * fixed values for the app-id and client-type headers.
 */
package com.ixvolio.mallsdk.common.net

const val NORMAL_CLOSURE_STATUS = 1000 // websocket 正常关闭码

// 网络请求头相关key
const val WEB_HEADER_APPID = "X-Appid"
const val WEB_HEADER_APPID_VALUE = "10004"
const val WEB_HEADER_UID = "X-App-Uid"
const val WEB_HEADER_TOKEN = "X-App-Token"
const val WEB_HEADER_CLIENT_TYPE = "X-Client-Type"
const val WEB_HEADER_CLIENT_TYPE_VALUE = "4"
const val WEB_HEADER_APP_VERSION_CODE = "X-App-Version-Code"
const val WEB_HEADER_APP_MAJOR_VER = "X-App-Major-Ver"
const val WEB_HEADER_APP_MINOR_VER = "X-App-Minor-Ver"
const val WEB_HEADER_APP_REVISE_VER = "X-App-Revise-Ver"
