/*
 * Assembles the ScheduleRefresher as a DefaultGetScheduleForTagUseCase from the device id value
 * and six scope lookups, and ignores the lookup parameters.
 */
package com.syrefen

import app.contextutil.DeviceId2
import com.syrefen.data.ScheduleAdvertisementsRepository
import com.syrefen.data.SessionDataSource
import com.syrefen.domain.DateSource
import com.syrefen.domain.GroupIdsSource
import com.syrefen.domain.LocationsCounter
import com.syrefen.events.LocaleStore
import com.syrefen.ui.schedule.modal.DefaultGetScheduleForTagUseCase
import com.syrefen.ui.schedule.modal.ScheduleRefresher
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object ScheduleBean19 : Function2<Scope, ParametersHolder, ScheduleRefresher> {
  override fun invoke(scope: Scope, context: ParametersHolder): ScheduleRefresher {
    // The argument order differs from ScheduleBean18: SessionDataSource and
    // ScheduleAdvertisementsRepository come before GroupIdsSource, and LocationsCounter, the type
    // that ScheduleBean12 provides, sits between GroupIdsSource and DateSource.
    return DefaultGetScheduleForTagUseCase(scope.get<DeviceId2>().value,
        scope.get<LocaleStore>(),
        scope.get<SessionDataSource>(),
        scope.get<ScheduleAdvertisementsRepository>(),
        scope.get<GroupIdsSource>(),
        scope.get<LocationsCounter>(),
        scope.get<DateSource>())
  }
}
