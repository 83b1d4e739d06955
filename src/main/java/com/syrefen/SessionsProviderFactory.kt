/*
 * Assembles the regular schedule's SessionsProvider as a DefaultGetRegularScheduleUseCase fed by
 * nine values from the Koin scope. These are the device id value, locale store, event settings,
 * locations counter, group ids source, session data, schedule advertisements, tag counts and tag
 * ids lookup. Each is looked up when invoke runs, so all must be registered in the scope by then.
 */
package com.syrefen

import com.syrefen.domain.GetTagsCountUseCase
import com.syrefen.domain.GroupIdsSource
import com.syrefen.domain.LocationsCounter
import com.syrefen.domain.TagIdsLookup
import com.syrefen.data.ScheduleAdvertisementsRepository
import com.syrefen.data.SessionDataSource
import com.syrefen.events.EventSettingsRepository
import com.syrefen.events.LocaleStore
import com.syrefen.ui.schedule.regular.sessions.DefaultGetRegularScheduleUseCase
import com.syrefen.ui.schedule.regular.sessions.SessionsProvider
import app.contextutil.DeviceId2
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Regular schedule provider.
 */
internal object SessionsProviderFactory : (Scope, ParametersHolder) -> SessionsProvider {
    /**
     * Arguments are matched by name, not by type. DeviceId2's value fills locale, GroupIdsSource
     * fills tagsSource, GetTagsCountUseCase fills daysSource and TagIdsLookup fills groupsSource,
     * so changing one binding changes what the use case reads for that role.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): SessionsProvider {
        // The user id comes from the device id's value rather than from an account, so it is fixed
        // for the device.
        return DefaultGetRegularScheduleUseCase(
            locale = scope.get<DeviceId2>().value,
            eventSource = scope.get<LocaleStore>(),
            settingsSource = scope.get<EventSettingsRepository>(),
            locationsSource = scope.get<LocationsCounter>(),
            tagsSource = scope.get<GroupIdsSource>(),
            sessionsSource = scope.get<SessionDataSource>(),
            advertisementsSource = scope.get<ScheduleAdvertisementsRepository>(),
            daysSource = scope.get<GetTagsCountUseCase>(),
            groupsSource = scope.get<TagIdsLookup>()
        )
    }
}
