package com.brirenix.hanju.common

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Runs a suspending API call on the IO dispatcher. A call that throws (no network, an HTTP error,
 * a body that does not parse) gives null, which callers treat as a failed request.
 */
object RequestExecutor {

    suspend fun <T> execute(block: suspend () -> T): T? = withContext(Dispatchers.IO) {
        try {
            // An Error (not an Exception) still propagates to the caller.
            block()
        } catch (e: Exception) {
            // Cancellation is rethrown so the coroutine still stops when its scope is cancelled.
            // Catching it would turn a cancel into a null result.
            if (e is kotlinx.coroutines.CancellationException) throw e
            null
        }
    }

    suspend fun <T> executeRequest(block: suspend () -> T): T? = execute(block)

    suspend fun <T> executeResponse(block: suspend () -> T): T? = execute(block)

    suspend fun <T> request(block: suspend () -> T): T? = execute(block)

    suspend fun <T> requestOrNull(block: suspend () -> T): T? = execute(block)

    suspend fun <T> getVideoData(block: suspend () -> T): T? = execute(block)
}
