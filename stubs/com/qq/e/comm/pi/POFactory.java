package com.qq.e.comm.pi;

import com.qq.e.ads.hybrid.HybridADListener;
import com.qq.e.ads.hybrid.HybridADSetting;

/**
 * Stand-in for the GDT SDK plugin's factory of ad instances (not served).
 */
public interface POFactory {
    HADI getHybridAD(HybridADSetting setting, HybridADListener listener);
}
