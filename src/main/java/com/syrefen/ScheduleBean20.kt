/*
 * Builds the SessionTitleSource as a DefaultGetTagNameUseCase from LocaleStore and
 * sessionTagQueries, the session-tag query set that ScheduleBean15 also passes to
 * DefaultGetTagsCountUseCase; lookup parameters are unused.
 */
package com.syrefen

import com.syrefen.db.EventDatabase
import com.syrefen.events.LocaleStore
import com.syrefen.ui.schedule.modal.DefaultGetTagNameUseCase
import com.syrefen.ui.schedule.modal.SessionTitleSource
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object ScheduleBean20 : Function2<Scope, ParametersHolder, SessionTitleSource> {
  override fun invoke(scope: Scope, context: ParametersHolder): SessionTitleSource {
    return DefaultGetTagNameUseCase(scope.get<LocaleStore>(),
        scope.get<EventDatabase>().sessionTagQueries)
  }
}
