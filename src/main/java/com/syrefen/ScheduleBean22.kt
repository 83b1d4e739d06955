/*
 * Assembles the ScheduleLoader as a DefaultGetScheduleForLocationUseCase with the same
 * dependencies as ScheduleBean19, in the same order, minus LocationsCounter: the device id value,
 * LocaleStore, SessionDataSource, ScheduleAdvertisementsRepository, GroupIdsSource and DateSource.
 */
package com.syrefen

import app.contextutil.DeviceId2
import com.syrefen.data.ScheduleAdvertisementsRepository
import com.syrefen.data.SessionDataSource
import com.syrefen.domain.DateSource
import com.syrefen.domain.GroupIdsSource
import com.syrefen.events.LocaleStore
import com.syrefen.ui.schedule.modal.DefaultGetScheduleForLocationUseCase
import com.syrefen.ui.schedule.modal.ScheduleLoader
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object ScheduleBean22 : Function2<Scope, ParametersHolder, ScheduleLoader> {
  override fun invoke(scope: Scope, context: ParametersHolder): ScheduleLoader {
    return DefaultGetScheduleForLocationUseCase(scope.get<DeviceId2>().value,
        scope.get<LocaleStore>(),
        scope.get<SessionDataSource>(),
        scope.get<ScheduleAdvertisementsRepository>(),
        scope.get<GroupIdsSource>(),
        scope.get<DateSource>())
  }
}
