/*
 * Serves as an Rx error callback that drops each Throwable it receives.
 */
package com.brirenix.hanju.ui.activity

import io.reactivex.functions.Consumer

internal class ErrorConsumer : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        // Errors are ignored.
    }
}
