/*
 * Assembles the FavoritesDataSource as a DefaultGetFavoriteScheduleUseCase from the device id
 * value and six scope lookups. It shares the LocaleStore, GroupIdsSource, SessionDataSource and
 * EventSettingsRepository inputs with ScheduleBean17, but takes ScheduleGroupsCounter and
 * DateSource in place of the advertisement, tag and settings dependencies.
 */
package com.syrefen

import app.contextutil.DeviceId2
import com.syrefen.data.SessionDataSource
import com.syrefen.domain.DateSource
import com.syrefen.domain.GroupIdsSource
import com.syrefen.domain.ScheduleGroupsCounter
import com.syrefen.events.EventSettingsRepository
import com.syrefen.events.LocaleStore
import com.syrefen.ui.schedule.favorites.DefaultGetFavoriteScheduleUseCase
import com.syrefen.ui.schedule.favorites.FavoritesDataSource
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object ScheduleBean18 : Function2<Scope, ParametersHolder, FavoritesDataSource> {
  override fun invoke(scope: Scope, context: ParametersHolder): FavoritesDataSource {
    return DefaultGetFavoriteScheduleUseCase(scope.get<DeviceId2>().value,
        scope.get<LocaleStore>(),
        scope.get<GroupIdsSource>(),
        scope.get<SessionDataSource>(),
        scope.get<ScheduleGroupsCounter>(),
        scope.get<EventSettingsRepository>(),
        scope.get<DateSource>())
  }
}
