package com.qq.e.ads;

import android.content.Context;

import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.pi.POFactory;
import com.qq.e.comm.util.GDTLogger;

/**
 * Runnable that holds its owning AbstractAD, a context and three strings. When run, it fetches a
 * POFactory from the GDTADManager singleton and posts an AbstractAD$1$1 carrying itself and that
 * factory through the owner's b field.
 */
class AbstractAD$1 implements Runnable {
    final AbstractAD this$0;
    final Context val$a;
    final String val$b;
    final String val$c;
    final String val$d;

    AbstractAD$1(AbstractAD owner, Context context, String str, String str2, String str3) {
        this$0 = owner;
        val$a = context;
        val$b = str;
        val$c = str2;
        val$d = str3;
    }

    @Override
    public void run() {
        try {
            POFactory poFactory = GDTADManager.getInstance().getPM().getPOFactory();
            this$0.b.post(new AbstractAD$1$1(this, poFactory));
        } catch (Throwable th) {
            GDTLogger.e("初始化错误：初始化插件时发生异常", th);
            AbstractAD.access$3400(this$0, true);
            this$0.a(200102);
        }
    }
}
