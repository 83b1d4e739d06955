/*
 * Creates the schedule advertisements repository from the event database, handing it the tag
 * queries and the transacter.
 */
package com.syrefen

import com.syrefen.data.DefaultScheduleAdvertisementsRepository
import com.syrefen.data.ScheduleAdvertisementsRepository
import com.syrefen.db.EventDatabase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class ScheduleAdvertisementsRepositoryFactory : Function2<Scope, ParametersHolder, ScheduleAdvertisementsRepository> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): ScheduleAdvertisementsRepository {
        // The database is resolved once, so both arguments come from the same instance.
        val db = scope.get<EventDatabase>()
        return DefaultScheduleAdvertisementsRepository(db.tagQueries, db.transacter)
    }
}
