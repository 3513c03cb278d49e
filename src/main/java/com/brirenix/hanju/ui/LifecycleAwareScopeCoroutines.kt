package com.brirenix.hanju.ui

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlin.coroutines.CoroutineContext

/**
 * A coroutine scope on the main thread that lives as long as its page: the coroutines launched
 * in it are cancelled when the page (activity or fragment) is destroyed.
 */
open class LifecycleAwareScopeCoroutines(lifecycleOwner: LifecycleOwner) : CoroutineScope, LifecycleObserver {

    /**
     * SupervisorJob: one failed coroutine does not cancel the others or the scope.
     */
    override val coroutineContext: CoroutineContext = SupervisorJob() + Dispatchers.Main

    init {
        // A page already destroyed will send no ON_DESTROY, so the scope is cancelled at once and
        // later launches do not run.
        if (lifecycleOwner.lifecycle.currentState == Lifecycle.State.DESTROYED) {
            cancel()
        } else {
            // addObserver must be called on the main thread.
            lifecycleOwner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
                if (event == Lifecycle.Event.ON_DESTROY) {
                    cancel()
                }
            })
        }
    }
}
