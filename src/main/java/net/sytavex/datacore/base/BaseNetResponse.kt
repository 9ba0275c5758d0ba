package net.sytavex.datacore.base

/**
 * Reply envelope of the login api: code 1 is success.
 */
data class BaseNetResponse<T>(val code: Int, val message: String?, val data: T)
