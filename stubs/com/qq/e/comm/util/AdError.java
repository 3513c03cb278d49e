package com.qq.e.comm.util;

/**
 * Stand-in for the GDT (Tencent ads) SDK's AdError, which no package registry serves: the error a
 * failed ad request reports.
 */
public class AdError {

    private final int errorCode;
    private final String errorMsg;

    public AdError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    @Override
    public String toString() {
        return errorCode + ": " + errorMsg;
    }
}
