/*
 * Assembles the SessionSearchSource as a DefaultGetSearchScheduleUseCase. It takes the room and
 * location query sets straight from the database, together with the device id value, LocaleStore,
 * GroupIdsSource, SessionDataSource and ScheduleAdvertisementsRepository, and ignores the lookup
 * parameters.
 */
package com.syrefen

import app.contextutil.DeviceId2
import com.syrefen.data.ScheduleAdvertisementsRepository
import com.syrefen.data.SessionDataSource
import com.syrefen.db.EventDatabase
import com.syrefen.domain.GroupIdsSource
import com.syrefen.events.LocaleStore
import com.syrefen.ui.schedule.search.DefaultGetSearchScheduleUseCase
import com.syrefen.ui.schedule.search.SessionSearchSource
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object ScheduleBean21 : Function2<Scope, ParametersHolder, SessionSearchSource> {
  override fun invoke(scope: Scope, context: ParametersHolder): SessionSearchSource {
    // The database is resolved once so that roomQueries and locationQueries both come from the
    // same EventDatabase instance.
    val eventDatabase: EventDatabase = scope.get<EventDatabase>()
    // DeviceId2 is read through value at construction, so the search use case holds that value
    // rather than the DeviceId2 object, and the two query sets are the third and fourth arguments.
    return DefaultGetSearchScheduleUseCase(scope.get<DeviceId2>().value,
        scope.get<LocaleStore>(),
        eventDatabase.roomQueries,
        eventDatabase.locationQueries,
        scope.get<GroupIdsSource>(),
        scope.get<SessionDataSource>(),
        scope.get<ScheduleAdvertisementsRepository>())
  }
}
