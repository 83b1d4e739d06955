package com.syrefen

import com.syrefen.db.EventDatabase
import com.syrefen.domain.TagIdsLookup
import com.syrefen.domain.TagIdsSource
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Only tagSelectedQueries is used here, and the same set also goes to DefaultGetTagsCountUseCase in
 * ScheduleBean15.
 */
object ScheduleBean16 : Function2<Scope, ParametersHolder, TagIdsLookup> {
  override fun invoke(scope: Scope, context: ParametersHolder): TagIdsLookup {
    return TagIdsSource(scope.get<EventDatabase>().tagSelectedQueries)
  }
}
