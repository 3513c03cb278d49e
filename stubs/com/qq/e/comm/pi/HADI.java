package com.qq.e.comm.pi;

/**
 * Stand-in for the GDT SDK's hybrid ad instance interface (not served): loads an ad page.
 */
public interface HADI {
    void loadUrl(String url);
}
