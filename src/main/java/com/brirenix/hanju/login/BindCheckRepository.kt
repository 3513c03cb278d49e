package com.brirenix.hanju.login

import com.brirenix.hanju.model.net.bean.CheckBoardResult
import com.brirenix.hanju.model2.data.parse.SvrCheckBindBean
import com.brirenix.hanju.network.ServiceFactory
import com.brirenix.hanju.network.api.BindCheckApi
import kotlinx.coroutines.CancellationException

/**
 * Asks the server whether a phone must be bound; null when the request fails, which callers
 * take as a failed check.
 */
object BindCheckRepository {

    suspend fun check(isVideo: Boolean): SvrCheckBindBean? = request {
        // isVideo goes to the server as 1 or 0.
        ServiceFactory.create(BindCheckApi::class.java).checkBind(if (isVideo) 1 else 0)
    }

    suspend fun checkBoard(bid: Int): CheckBoardResult? = request {
        ServiceFactory.create(BindCheckApi::class.java).checkBoard(bid)
    }

    /**
     * Cancellation is rethrown so a cancelled caller stops. Every other failure becomes null.
     */
    private inline fun <T> request(call: () -> T): T? {
        return try {
            call()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            null
        }
    }
}
