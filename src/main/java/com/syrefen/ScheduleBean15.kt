package com.syrefen

import com.syrefen.db.EventDatabase
import com.syrefen.domain.DefaultGetTagsCountUseCase
import com.syrefen.domain.GetTagsCountUseCase
import kotlin.jvm.functions.Function2
import n8.a_2
import org.koin.core.scope.Scope

object ScheduleBean15 : Function2<Scope, a_2, GetTagsCountUseCase> {
  override fun invoke(scope: Scope, context: a_2): GetTagsCountUseCase {
    // The database is fetched once here so that both query sets passed below come from the same
    // EventDatabase instance.
    val eventDatabase: EventDatabase = scope.get<EventDatabase>()
    return DefaultGetTagsCountUseCase(eventDatabase.sessionTagQueries(),
        eventDatabase.ratingQueries())
  }
}
