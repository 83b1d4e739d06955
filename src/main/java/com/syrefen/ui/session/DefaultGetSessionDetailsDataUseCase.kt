/*
 * Builds the session details header stream by combining the poll count with locale-dependent event
 * settings and the session header row, then works out whether polls and questions are enabled. A
 * locale change restarts the inner settings and header queries. A result is re-emitted only when
 * it differs from the previous one.
 */
package com.syrefen.ui.session

import com.syrefen.api.content.entities.EventSettings
import com.syrefen.db.SessionAdvancedSettings
import com.syrefen.db.SessionDetailsQueries
import com.syrefen.events.EventSettingsRepository
import com.syrefen.events.LocaleStore
import com.squareup.sqldelight.runtime.coroutines.asFlow
import com.squareup.sqldelight.runtime.coroutines.mapToOneOrNull
import java.util.EnumSet
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flatMapLatest
import com.syrefen.polls.data.ConfigStore

class DefaultGetSessionDetailsDataUseCase(
  private val locales: LocaleStore,
  private val settings: EventSettingsRepository,
  private val polls: ConfigStore,
  private val session: SessionDetailsQueries
) : SessionHeaderSource {

  /**
   * Nothing is emitted until the header query returns a row, because null results are filtered
   * out. Polls count as enabled only when at least one poll exists and the event settings enable
   * them, and missing settings count as off.
   */
  override fun headerFlow(eventId: Long, sessionId: Long): Flow<SessionDetailsData> =
    combine(
      flow = polls.observePollsCount(eventId, sessionId),
      flow2 = locales
        .observeSelectedLocale(eventId)
        .flatMapLatest { locale ->
          combine(
            settings.observe(eventId, locale),
            session.sessionDetailsHeader(sessionId, eventId, locale).asFlow().mapToOneOrNull(Dispatchers.IO).filterNotNull().distinctUntilChanged()
          ) { eventSettings, sessionHeader -> eventSettings to sessionHeader }
        }
    ) { pollsCount, (eventSettings, sessionHeader) ->
      SessionDetailsData(
        sessionHeader,
        pollsCount > 0 && eventSettings.settings?.polls?.isEnabled ?: false,
        resolveQuestionsEnabled(sessionHeader.settings, eventSettings)
      )
    }.distinctUntilChanged()

  /**
   * Session flags override event settings only when ADVANCED_SETTINGS_ENABLED is present. For
   * example, a set holding only that flag gives false even when event-level questions are on.
   */
  private fun resolveQuestionsEnabled(advancedSettings: EnumSet<SessionAdvancedSettings>, eventSettings: EventSettings): Boolean =
    if (advancedSettings.contains(SessionAdvancedSettings.ADVANCED_SETTINGS_ENABLED))
      advancedSettings.contains(SessionAdvancedSettings.QUESTIONS)
    else
      eventSettings.settings?.questions?.isEnabled ?: false
}
