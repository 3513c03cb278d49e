package com.ixvolio.mallsdk.service.config

/**
 * 跳转配置：openShop 为打开商城首页的地址
 */
class ConfigInfoEntry(val openShop: String?)
