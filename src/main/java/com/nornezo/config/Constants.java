package com.nornezo.config;

/**
 * 本渠道常量配置
 */
public class Constants {
    // SDK版本号
    public static String SDK_VERSION = "4.5";
    // 渠道名称
    public static String CHANNEL_NAME = "demotv";
    // 渠道编码
    public static String CHANNEL_CODE = "YOUR_CHANNEL_CODE";
    // 用户代理名称
    public static String USER_AGENT_NAME="demotv2";
}
