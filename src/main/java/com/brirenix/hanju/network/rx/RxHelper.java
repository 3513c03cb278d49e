package com.brirenix.hanju.network.rx;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * Runs a call on the IO scheduler and gives its reply on the main thread; a failed call is
 * dropped, or handed to the error consumer when one is given.
 */
public class RxHelper {

    /**
     * Errors reach the empty consumer, so a failed call neither crashes nor reaches the caller.
     */
    public static <T> Disposable subscribe(Flowable<T> call, Consumer<? super T> consumer) {
        return call.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(consumer, throwable -> {
                });
    }

    /**
     * Same threads as above, but errors go to onError on the main thread.
     */
    public static <T> Disposable subscribe(Flowable<T> call, Consumer<? super T> consumer,
                                           Consumer<? super Throwable> onError) {
        return call.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(consumer, onError);
    }
}
