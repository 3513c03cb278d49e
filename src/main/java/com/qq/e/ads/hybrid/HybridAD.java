/*
 * Ad wrapper whose HADI object is created through POFactory.getHybridAD using the stored setting
 * and listener. loadUrl works with a single-use latch: when a() is not yet true, a background
 * thread waits up to 30 seconds on g. Either a(Object) or b(int) releases it, and the thread then
 * forwards the URL or reports 2001.
 */
package com.qq.e.ads.hybrid;

import android.content.Context;

import com.qq.e.ads.AbstractAD;
import com.qq.e.comm.pi.HADI;
import com.qq.e.comm.pi.POFactory;
import com.qq.e.comm.util.AdErrorConvertor;
import com.qq.e.comm.util.GDTLogger;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class HybridAD extends AbstractAD implements HADI {
    private HybridADSetting h;
    /**
     * Count of 1, counted down by a(Object) and b(int); once released it never blocks again.
     */
    private CountDownLatch g = new CountDownLatch(1);
    private HybridADListener f;

    @Deprecated
    public HybridAD(Context context, String str, HybridADSetting hybridADSetting, HybridADListener hybridADListener) {
        // The str argument is unused; this constructor differs from the other only by the extra
        // c() call.
        this(context, hybridADSetting, hybridADListener);
        c();
    }

    public HybridAD(Context context, HybridADSetting hybridADSetting, HybridADListener hybridADListener) {
        h = hybridADSetting;
        f = hybridADListener;
        // Passes the literal "NO_POS_ID" as the position id.
        a(context, "NO_POS_ID");
    }

    @Override
    protected final Object a(Context context, POFactory pOFactory, String str, String str2, String str3) {
        return pOFactory.getHybridAD(h, f);
    }

    @Override
    protected final void a(Object obj) {
        g.countDown();
    }

    @Override
    protected final void b(int i) {
        if (f != null) {
            // A null listener skips the error callback, but the latch is still released so a
            // waiting loadUrl thread is freed.
            f.onError(AdErrorConvertor.formatErrorCode(i));
        }
        g.countDown();
    }

    @Override
    public void loadUrl(final String url) {
        // When b() is false the URL is dropped silently.
        if (b()) {
            if (a()) {
                Object t = a;
                if (t != null) {
                    ((HADI) t).loadUrl(url);
                } else {
                    a("loadUrl");
                }
            } else {
                // A new thread is started for each call made while a() is false, and each one
                // blocks independently on the same latch.
                new Thread(new Runnable() {
                    public void run() {
                        try {
                            // The boolean from await is ignored, so a 30-second timeout falls
                            // through to the same re-check as a normal release.
                            g.await(30, TimeUnit.SECONDS);
                            if (!a() || a == null) {
                                GDTLogger.e("初始化错误：广告实例未被初始化");
                                a(2001);
                                return;
                            }
                            ((HADI) a).loadUrl(url);
                        } catch (InterruptedException unused) {
                            GDTLogger.e("初始化错误：广告实例未被初始化");
                            a(2001);
                        }
                    }
                }).start();
            }
        }
    }
}
