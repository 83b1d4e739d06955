/*
 * Exception holding a numeric error code, an optional message and the raw error body, with the
 * wrapped throwable kept as its cause.
 */
package com.syrefen.api.exception

import okhttp3.ResponseBody

open class ApiException(
         code: Int,
         errorMessage: String? = null,
         e: Throwable? = null,
         errorBody: ResponseBody? = null
) : Exception(e) {

    val code: Int

    val errorMessage: String?

    val errorBody: ResponseBody?

    init {
        // A wrapped ApiException passes on its own details
        if (e is ApiException) {
            // Example: ApiException(500, e = ApiException(404)) ends with code 404, not 500.
            this.code = e.code
            this.errorMessage = e.errorMessage
            this.errorBody = e.errorBody
        } else {
            this.code = code
            this.errorMessage = errorMessage
            this.errorBody = errorBody
        }
    }
}
