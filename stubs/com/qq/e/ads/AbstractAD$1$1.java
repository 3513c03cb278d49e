package com.qq.e.ads;

import com.qq.e.comm.pi.POFactory;
import com.qq.e.comm.util.GDTLogger;

/**
 * Stand-in (GDT SDK internal, not served): builds the ad's instance from the plugin's factory on
 * the main thread.
 */
class AbstractAD$1$1 implements Runnable {
    private final AbstractAD$1 outer;
    private final POFactory poFactory;

    AbstractAD$1$1(AbstractAD$1 outer, POFactory poFactory) {
        this.outer = outer;
        this.poFactory = poFactory;
    }

    @Override
    public void run() {
        try {
            Object instance = outer.this$0.a(outer.val$a, poFactory, outer.val$b, outer.val$c, outer.val$d);
            if (instance == null) {
                AbstractAD.access$3400(outer.this$0, true);
                outer.this$0.a(200102);
                return;
            }
            outer.this$0.onInstanceBuilt(instance);
        } catch (Throwable th) {
            GDTLogger.e("初始化错误：初始化广告实例时发生异常", th);
            AbstractAD.access$3400(outer.this$0, true);
            outer.this$0.a(200102);
        }
    }
}
