package com.qq.e.ads.hybrid;

import com.qq.e.comm.util.AdError;

/**
 * What a HybridAD (a GDT ad web page) reports to its host: here only its load failure.
 */
public interface HybridADListener {
    void onError(AdError error);
}
