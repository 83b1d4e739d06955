/*
 * Builds the SessionDataSource as a DefaultScheduleSessionsRepository over the tag query set of
 * the scope's EventDatabase, ignoring any parameters passed with the lookup.
 */
package com.syrefen

import com.syrefen.data.DefaultScheduleSessionsRepository
import com.syrefen.data.SessionDataSource
import com.syrefen.db.EventDatabase
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object ScheduleBean10 : Function2<Scope, ParametersHolder, SessionDataSource> {
  override fun invoke(scope: Scope, context: ParametersHolder): SessionDataSource {
    return DefaultScheduleSessionsRepository(scope.get<EventDatabase>().tagQueries)
  }
}
