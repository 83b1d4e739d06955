package com.syrefen

import com.syrefen.data.DefaultScheduleAdvertisementsRepository
import com.syrefen.data.ScheduleAdvertisementsRepository
import com.syrefen.db.EventDatabase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

class ScheduleAdvertisementsRepositoryFactory : Function2<Scope, DefinitionParameters, ScheduleAdvertisementsRepository> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): ScheduleAdvertisementsRepository {
        val db = scope.get<EventDatabase>()
        // The tag queries and the transacter come from the same EventDatabase, so transactions in
        // the repository cover these queries.
        return DefaultScheduleAdvertisementsRepository(db.tagQueries, db.transacter)
    }
}
