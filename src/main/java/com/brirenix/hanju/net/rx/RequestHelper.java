package com.brirenix.hanju.net.rx;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;

/**
 * Sends a call whose reply nobody waits for, on the IO scheduler; a failed call is dropped.
 */
public class RequestHelper {

    public static <T> Disposable subscribe(Flowable<T> call) {
        // The empty error consumer is needed: without one, RxJava routes a failure to its global
        // error handler, which crashes the app by default.
        return call.subscribeOn(Schedulers.io())
                .subscribe(Functions.emptyConsumer(), throwable -> {
                });
    }
}
