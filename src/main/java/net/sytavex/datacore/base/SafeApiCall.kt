package net.sytavex.datacore.base

import kotlin.coroutines.cancellation.CancellationException

/**
 * Runs the call and wraps its reply: code 1 with data gives the data, any other reply a ServerError
 * with the server's code and message, and a thrown exception other than cancellation a Failure with
 * that exception.
 */
suspend fun <T> safeApiCall(call: suspend () -> BaseNetResponse<T>): DataResult<T?> {
    return try {
        val response = call()
        if (response.code == 1 && response.data != null) {
            DataResult.Success(response.data)
        } else {
            DataResult.Failure(ServerError(response.code, response.message))
        }
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        DataResult.Failure(e)
    }
}
