package com.qq.e.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.pi.POFactory;
import com.qq.e.comm.util.GDTLogger;

/**
 * Stand-in for the GDT (Tencent ads) SDK's base of every ad, which no package registry serves.
 * a(Context, String) builds the ad's instance on a worker thread through the SDK's plugin
 * (AbstractAD$1); here there is no plugin, so the ad ends in error 200102 (no fill).
 */
public abstract class AbstractAD {

    /** The ad's instance from the plugin, once built. */
    protected Object a;
    /** The main thread, where the instance is built and the results are reported. */
    protected final Handler b = new Handler(Looper.getMainLooper());

    private volatile boolean ready;
    private volatile boolean failed;
    private boolean deprecatedUse;

    protected abstract Object a(Context context, POFactory poFactory, String appId, String posId, String extra);

    /** The instance is built. */
    protected abstract void a(Object instance);

    /** The instance could not be built: the error code. */
    protected abstract void b(int code);

    protected final void a(Context context, String posId) {
        if (context == null) {
            GDTLogger.e("初始化错误：参数错误context为null");
            a(4001);
            return;
        }
        new Thread(new AbstractAD$1(this, context, null, posId, null)).start();
    }

    /** The plugin built the instance (AbstractAD$1$1 calls this). */
    final void onInstanceBuilt(Object instance) {
        a = instance;
        ready = true;
        a(instance);
    }

    /** Whether the instance is built. */
    protected final boolean a() {
        return ready;
    }

    /** Whether the ad can still be used (it has not failed to start). */
    protected final boolean b() {
        return !failed;
    }

    /** Marks a use of a deprecated constructor. */
    protected final void c() {
        deprecatedUse = true;
    }

    /** A method was called before the instance was built. */
    protected final void a(String method) {
        GDTLogger.e(method + " 调用前广告实例未被初始化");
    }

    /** Reports the error code on the main thread. */
    protected final void a(final int code) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            b(code);
        } else {
            b.post(new AbstractAD$2(this, code));
        }
    }

    static void access$3400(AbstractAD ad, boolean failed) {
        ad.failed = failed;
    }
}
