package net.sytavex.datacore.base

/**
 * A reply whose code is not 1, or that has no data, with the server's code and message.
 */
class ServerError(val code: Int, message: String?) : Exception(message)
