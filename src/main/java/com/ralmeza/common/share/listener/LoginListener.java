package com.ralmeza.common.share.listener;

import com.ralmeza.common.share.bean.AuthBean;

/**
 * How a sign-in through QQ, WeChat or Weibo ended.
 */
public interface LoginListener {

    void onSuccess(int platform, AuthBean authBean);

    void onCancel();

    /**
     * ShareHelper calls this with ERROR_NOT_INSTALLED (-1) and a readable message.
     */
    void onError(int errorCode, String errorMsg);
}
