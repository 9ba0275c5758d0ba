package net.sytavex.datacore.base

/**
 * Runs the call and wraps its reply: code 1 gives the data, any other code a ServerError, and a
 * thrown exception a Failure with that exception.
 */
suspend fun <T> safeApiCall(call: suspend () -> BaseNetResponse<T>): DataResult<T?> {
    return try {
        val response = call()
        if (response.code == 1) {
            DataResult.Success(response.data)
        } else {
            DataResult.Failure(ServerError(response.code, response.message))
        }
    } catch (e: Exception) {
        DataResult.Failure(e)
    }
}
