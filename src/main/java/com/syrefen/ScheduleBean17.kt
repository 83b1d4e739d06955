/*
 * Assembles the SessionsProvider, a DefaultGetEndlessScheduleUseCase, from nine arguments that are
 * resolved from the scope in positional order. GroupIdsSource, SessionDataSource,
 * GetTagsCountUseCase and TagIdsLookup are registered as factories in koinModuleSchedule, so their
 * instances are built for each call.
 */
package com.syrefen

import app.contextutil.DeviceId2
import com.syrefen.data.ScheduleAdvertisementsRepository
import com.syrefen.data.SessionDataSource
import com.syrefen.domain.GetTagsCountUseCase
import com.syrefen.domain.GroupIdsSource
import com.syrefen.domain.TagIdsLookup
import com.syrefen.events.EventSettingsRepository
import com.syrefen.events.LocaleStore
import com.syrefen.ui.schedule.endless.sessions.DefaultGetEndlessScheduleUseCase
import com.syrefen.ui.schedule.endless.sessions.SessionsProvider
import com.syrefen.schedule.ScheduleSettings
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object ScheduleBean17 : Function2<Scope, ParametersHolder, SessionsProvider> {
  override fun invoke(scope: Scope, context: ParametersHolder): SessionsProvider {
    // Only DeviceId2's value is passed, and it is read once when this instance is built; because
    // the definition is a factory, each lookup reads it again.
    return DefaultGetEndlessScheduleUseCase(scope.get<DeviceId2>().value,
        scope.get<LocaleStore>(),
        scope.get<GroupIdsSource>(),
        scope.get<SessionDataSource>(),
        scope.get<ScheduleAdvertisementsRepository>(),
        scope.get<GetTagsCountUseCase>(),
        scope.get<TagIdsLookup>(),
        scope.get<EventSettingsRepository>(),
        scope.get<ScheduleSettings>())
  }
}
