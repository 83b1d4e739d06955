package com.syrefen.domain

import com.syrefen.db.SessionDetailsQueries
import com.syrefen.events.LocaleStore

/**
 * [SessionTitleLookup]: the session's tag name in the event's default locale, via
 * `selectTagName`.
 */
public class DefaultGetSessionTitleUseCase(
    private val locales: LocaleStore,
    private val session: SessionDetailsQueries,
) : SessionTitleLookup {

    /**
     * This uses the event's default locale, not the selected one. executeAsOne throws unless
     * exactly one row matches.
     */
    override suspend fun getTitle(eventId: Long, sessionId: Long): String =
        session.sessionName(
            serverId = sessionId,
            eventId = eventId,
            locale = locales.defaultLocale(eventId),
        ).executeAsOne()
}
