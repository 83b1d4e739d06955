/*
 * Builds the GetTagsCountUseCase from two query sets of one EventDatabase, the session-tag queries
 * and the tag-selected queries. Only one database lookup is made, so both sets come from the same
 * instance.
 */
package com.syrefen

import com.syrefen.db.EventDatabase
import com.syrefen.domain.DefaultGetTagsCountUseCase
import com.syrefen.domain.GetTagsCountUseCase
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object ScheduleBean15 : Function2<Scope, ParametersHolder, GetTagsCountUseCase> {
  override fun invoke(scope: Scope, context: ParametersHolder): GetTagsCountUseCase {
    val eventDatabase: EventDatabase = scope.get<EventDatabase>()
    return DefaultGetTagsCountUseCase(eventDatabase.sessionTagQueries,
        eventDatabase.tagSelectedQueries)
  }
}
