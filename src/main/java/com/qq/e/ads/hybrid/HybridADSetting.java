package com.qq.e.ads.hybrid;

/**
 * How a HybridAD's page is shown; the SDK reads it when it builds the page. No setting is read in
 * this app's code.
 */
public class HybridADSetting {
}
