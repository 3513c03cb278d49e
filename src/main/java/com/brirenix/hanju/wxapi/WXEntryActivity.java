/*
 * Exposes WXCallbackActivity's callback handling under this package's wxapi entry name.
 */
package com.brirenix.hanju.wxapi;

import com.ralmeza.common.share.activity.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {

}
