/*
 * ApiException fixed at code 401 unless a wrapped ApiException supplies its own code.
 */
package com.syrefen.api.exception

class UnauthorizedException(reason: String, e: Throwable? = null) : ApiException(401, reason, e)
