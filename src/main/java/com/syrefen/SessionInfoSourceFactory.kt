/*
 * Creates the SessionInfoSource as a DefaultGetSessionInfoUseCase. It combines the locale store,
 * event settings, meeting statuses use case, the event database's session details queries and the
 * SessionAttributes store.
 */
package com.syrefen

import com.syrefen.db.EventDatabase
import com.syrefen.events.EventSettingsRepository
import com.syrefen.events.LocaleStore
import com.syrefen.meetings.domain.MeetingStatusesUseCase
import com.syrefen.ui.session.info.DefaultGetSessionInfoUseCase
import com.syrefen.ui.session.info.SessionInfoSource
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import com.syrefen.polls.data.SessionAttributes

internal object SessionInfoSourceFactory : (Scope, ParametersHolder) -> SessionInfoSource {
    override fun invoke(scope: Scope, parameters: ParametersHolder): SessionInfoSource {
        // SessionAttributes fills the ratings argument, so the type bound to SessionAttributes in
        // the scope decides which ratings this use case reads. The parameters holder is unused.
        return DefaultGetSessionInfoUseCase(
            locales = scope.get<LocaleStore>(),
            settings = scope.get<EventSettingsRepository>(),
            meetings = scope.get<MeetingStatusesUseCase>(),
            session = scope.get<EventDatabase>().sessionDetailsQueries,
            ratings = scope.get<SessionAttributes>()
        )
    }
}
