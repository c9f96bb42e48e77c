/*
 * Maps numeric error codes (ecode) to ApiError entries grouped by hundreds: 1xx network, 2xx
 * request, 3xx server, 4xx processing, plus one catch-all. Companion helpers sort a code or entry
 * into these groups, turn a raw ecode back into its entry, test HTTP status ranges, and build a
 * request or server exception from an HTTP status together with the request URL and parameters.
 * The exception is chosen by comparing against each entry's httpCode, so editing an httpCode here
 * changes which exception class that status produces.
 */
package com.zalmera.kolonbase.api.error

import com.zalmera.kolonbase.api.response.KLApiRequestException
import com.zalmera.kolonbase.api.response.KLApiRequestInvalidParamException
import com.zalmera.kolonbase.api.response.KLApiRequestPageNotFoundException
import com.zalmera.kolonbase.api.response.KLApiRequestUnauthorizedException
import com.zalmera.kolonbase.api.response.KLApiRequestUnknownException
import com.zalmera.kolonbase.api.response.KLApiServerException
import com.zalmera.kolonbase.api.response.KLApiServerInternalException
import com.zalmera.kolonbase.api.response.KLApiServerNotAvailableException
import com.zalmera.kolonbase.api.response.KLApiServerUnknownException

/**
 * An httpCode of -1 marks an entry with no HTTP status of its own; such an entry matches in
 * toRequestException or toServerException only if -1 itself is passed in.
 */
enum class ApiError(
    val ecode: Int,
    val httpCode: Int,
    val errMessage: Int
) {
    eERR_NETWORK_NOT_CONNECTED(100, -1, -1),
    eERR_NETWORK_UNKNOWN_HOST(101, -1, -1),

    eERR_REQUEST_INVALID_PARAM(200, 400, -1),
    eERR_REQUEST_UNAUTHORIZED(201, 401, -1),
    eERR_REQUEST_PAGE_NOT_FOUND(202, 404, -1),
    eERR_REQUEST_UNKNOWN_ERROR(203, -1, -1),

    eERR_SERVER_INTERNAL_ERROR(300, 500, -1),
    eERR_SERVER_NOT_AVAILABLE(301, 503, -1),
    eERR_SERVER_UNKNOWN_ERROR(302, -1, -1),

    eERR_PROCESS_JSON_EXCEPTION(400, -1, -1),
    eERR_PROCESS_SOCKET_TIMEOUT(401, -1, -1),
    eERR_PROCESS_INTERNAL(402, -1, -1),
    eERR_PROCESS_EXTERNAL(403, -1, -1),
    eERR_PROCESS_COROUTINE_CANCELLED(404, -1, -1),
    eERR_PROCESS_UNKNOWN_ERROR(405, -1, -1),

    eERR_UNKNOWN(0xffff, -1, -1)
    ;

    companion object {
        @JvmStatic
        fun isNetworkError(e: ApiError): Boolean = isNetworkError(e.ecode)

        @JvmStatic
        fun isNetworkError(ecode: Int): Boolean =
            ecode in arrayOf(100, 101)

        @JvmStatic
        fun isProcessError(e: ApiError): Boolean = isProcessError(e.ecode)

        /**
         * True for every defined ecode except the network codes 100 and 101, so request and server
         * codes count here too; an undefined code such as 999 returns false, even though toEnum
         * maps it to eERR_UNKNOWN.
         */
        @JvmStatic
        fun isProcessError(ecode: Int): Boolean =
            ecode in arrayOf(200, 201, 202, 203, 300, 301, 302, 400, 401, 402, 403, 404, 405, 0xffff)

        @JvmStatic
        fun isServerError(ecode: Int): Boolean =
            ecode in arrayOf(300, 301, 302)

        @JvmStatic
        fun is3PartyError(ecode: Int): Boolean =
            ecode == 403

        @JvmStatic
        fun is3PartyError(e: ApiError): Boolean = is3PartyError(e.ecode)

        @JvmStatic
        fun isServerError(e: ApiError): Boolean = isServerError(e.ecode)

        /**
         * Reverse lookup by ecode: toEnum(402) gives eERR_PROCESS_INTERNAL, while any value not
         * listed, including an HTTP status like 500, falls through to eERR_UNKNOWN.
         */
        @JvmStatic
        fun toEnum(ecode: Int): ApiError =
            when (ecode) {
                100 -> eERR_NETWORK_NOT_CONNECTED
                101 -> eERR_NETWORK_UNKNOWN_HOST

                200 -> eERR_REQUEST_INVALID_PARAM
                201 -> eERR_REQUEST_UNAUTHORIZED
                202 -> eERR_REQUEST_PAGE_NOT_FOUND
                203 -> eERR_REQUEST_UNKNOWN_ERROR

                300 -> eERR_SERVER_INTERNAL_ERROR
                301 -> eERR_SERVER_NOT_AVAILABLE
                302 -> eERR_SERVER_UNKNOWN_ERROR

                400 -> eERR_PROCESS_JSON_EXCEPTION
                401 -> eERR_PROCESS_SOCKET_TIMEOUT
                402 -> eERR_PROCESS_INTERNAL
                403 -> eERR_PROCESS_EXTERNAL
                404 -> eERR_PROCESS_COROUTINE_CANCELLED
                405 -> eERR_PROCESS_UNKNOWN_ERROR

                else -> eERR_UNKNOWN
            }

        /**
         * These three range checks use raw HTTP statuses, not the enum, and their bounds are
         * inclusive, so 208 counts as success and 209 does not.
         */
        fun isHttpSuccess(httpCode: Int): Boolean =
            httpCode in 200..208

        fun isHttpServerError(httpCode: Int): Boolean =
            httpCode in 500..599

        fun isHttpRequestError(httpCode: Int): Boolean =
            httpCode in 400..499

        /**
         * 400, 401 and 404 get their own exception classes, and any other status, for example 403,
         * yields KLApiRequestUnknownException with the status kept in it. The exception is
         * returned to the caller, not thrown.
         */
        @JvmStatic
        fun toRequestException(
            httpCode: Int,
            reqUrl: String,
            params: String
        ): KLApiRequestException {
            return when (httpCode) {
                eERR_REQUEST_INVALID_PARAM.httpCode -> KLApiRequestInvalidParamException(reqUrl, params)
                eERR_REQUEST_UNAUTHORIZED.httpCode -> KLApiRequestUnauthorizedException(reqUrl, params)
                eERR_REQUEST_PAGE_NOT_FOUND.httpCode -> KLApiRequestPageNotFoundException(reqUrl, params)
                else -> KLApiRequestUnknownException(reqUrl, params, httpCode)
            }
        }

        /**
         * Works the same way for server statuses: 500 and 503 have their own classes, and anything
         * else, such as 502, becomes KLApiServerUnknownException carrying the status.
         */
        @JvmStatic
        fun toServerException(
            httpCode: Int,
            reqUrl: String,
            params: String
        ): KLApiServerException {
            return when (httpCode) {
                eERR_SERVER_INTERNAL_ERROR.httpCode -> KLApiServerInternalException(reqUrl, params)
                eERR_SERVER_NOT_AVAILABLE.httpCode -> KLApiServerNotAvailableException(reqUrl, params)
                else -> KLApiServerUnknownException(reqUrl, params, httpCode)
            }
        }

    }
}
