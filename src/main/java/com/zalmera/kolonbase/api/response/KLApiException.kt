/*
 * Base API exception, an IOException whose message defaults to empty.
 */
package com.zalmera.kolonbase.api.response

import java.io.IOException

open class KLApiException(override val message: String = "") : IOException(message)
