/*
 * Checks a request's version against the stored one for its event and content locale.
 */
package com.syrefen.service.update

fun EventVersionChecker.isUpToDate(request: EventDataRequest): Boolean =
        isCurrent(request.eventId, request.contentLocale, request.version)
