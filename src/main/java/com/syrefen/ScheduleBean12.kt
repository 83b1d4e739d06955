package com.syrefen

import com.syrefen.db.EventDatabase
import com.syrefen.domain.LocationsCounter
import com.syrefen.domain.LocationsSource
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * LocationsSource reads locationQueries, and ScheduleBean14 and ScheduleBean21 take that same
 * query set too.
 */
object ScheduleBean12 : Function2<Scope, ParametersHolder, LocationsCounter> {
  override fun invoke(scope: Scope, context: ParametersHolder): LocationsCounter {
    return LocationsSource(scope.get<EventDatabase>().locationQueries)
  }
}
