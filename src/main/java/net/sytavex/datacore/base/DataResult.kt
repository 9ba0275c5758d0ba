package net.sytavex.datacore.base

/**
 * Outcome of a request: the reply data, or the throwable that stopped it.
 */
sealed class DataResult<out T> {

    // value is read as non-null even where the flow is typed with a nullable T: safeApiCall gives a
    // Success only with data.
    data class Success<out T>(private val data: T) : DataResult<T>() {
        val value: T & Any get() = data!!
    }

    data class Failure(val throwable: Throwable) : DataResult<Nothing>()
}
