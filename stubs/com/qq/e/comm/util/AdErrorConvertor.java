package com.qq.e.comm.util;

/**
 * Stand-in for the GDT SDK's error code to AdError conversion (not served).
 */
public class AdErrorConvertor {

    public static AdError formatErrorCode(int code) {
        switch (code) {
            case 2001:
                return new AdError(code, "初始化错误");
            case 4001:
                return new AdError(code, "参数错误");
            case 200102:
                return new AdError(code, "广告插件不可用，无广告");
            default:
                return new AdError(code, "未知错误");
        }
    }
}
