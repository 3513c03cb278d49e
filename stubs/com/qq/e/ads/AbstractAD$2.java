package com.qq.e.ads;

/**
 * Stand-in (GDT SDK internal, not served): reports an ad's error code on the main thread.
 */
class AbstractAD$2 implements Runnable {
    private final AbstractAD ad;
    private final int code;

    AbstractAD$2(AbstractAD ad, int code) {
        this.ad = ad;
        this.code = code;
    }

    @Override
    public void run() {
        ad.b(code);
    }
}
