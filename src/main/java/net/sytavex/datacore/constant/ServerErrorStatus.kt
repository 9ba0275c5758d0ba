/*
 * Holds integer error codes as compile-time constants in a companion object, so callers read them
 * as ServerErrorStatus members without an instance; 1000 to 1003 run consecutively, while 101 and
 * 9 stand apart.
 */
package net.sytavex.datacore.constant

/**
 * 服务端错误码
 */
class ServerErrorStatus {

    companion object {

        /**
         * token失效
         */
        const val TOKEN_DISMISS = 101

        /**
         * 服务端内部错误
         */
        const val SERVER_ERROR = 9

        /**
         * 未知错误
         */
        const val UNKNOWN = 1000

        /**
         * 解析错误
         */
        const val PARSE_ERROR = 1001

        /**
         * 网络错误
         */
        const val NETWORD_ERROR = 1002

        /**
         * http 响应码错误
         */
        const val HTTP_ERROR = 1003

    }


}
