package com.syrefen

import com.syrefen.db.EventDatabase
import com.syrefen.domain.DefaultGetLocationNameUseCase
import com.syrefen.domain.TitleSource
import com.syrefen.events.LocaleStore
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Combines LocaleStore with locationQueries, and resolution fails if either one has no
 * definition in the scope.
 */
object ScheduleBean14 : Function2<Scope, ParametersHolder, TitleSource> {
  override fun invoke(scope: Scope, context: ParametersHolder): TitleSource {
    return DefaultGetLocationNameUseCase(scope.get<LocaleStore>(),
        scope.get<EventDatabase>().locationQueries)
  }
}
