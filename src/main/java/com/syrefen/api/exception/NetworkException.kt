/*
 * Plain exception kept apart from ApiException, so the code-based predicates return false for it.
 */
package com.syrefen.api.exception

class NetworkException : Exception {

    constructor() : super()

    constructor(detailMessage: String) : super(detailMessage)

    constructor(throwable: Throwable) : super(throwable)
}
