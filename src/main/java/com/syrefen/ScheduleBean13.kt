/*
 * Builds the ScheduleGroupsCounter as a ScheduleGroupsSource over tagQueries, the same query set
 * that ScheduleBean10 hands to the sessions repository; lookup parameters go unused.
 */
package com.syrefen

import com.syrefen.db.EventDatabase
import com.syrefen.domain.ScheduleGroupsCounter
import com.syrefen.domain.ScheduleGroupsSource
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object ScheduleBean13 : Function2<Scope, ParametersHolder, ScheduleGroupsCounter> {
  override fun invoke(scope: Scope, context: ParametersHolder): ScheduleGroupsCounter {
    return ScheduleGroupsSource(scope.get<EventDatabase>().tagQueries)
  }
}
