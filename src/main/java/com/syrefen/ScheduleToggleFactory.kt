/*
 * Builds the ScheduleToggle as a DefaultFavoriteSessionUseCase from the favorites repository, a
 * SessionTitleLookup and the analytics tracker, all resolved from the Koin scope.
 */
package com.syrefen

import com.syrefen.analytics.AnalyticsTracker
import com.syrefen.domain.DefaultFavoriteSessionUseCase
import com.syrefen.domain.ScheduleToggle
import com.syrefen.domain.SessionTitleLookup
import com.syrefen.favorites.FavoritesRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ScheduleToggleFactory : (Scope, ParametersHolder) -> ScheduleToggle {
    override fun invoke(scope: Scope, parameters: ParametersHolder): ScheduleToggle {
        // Resolving SessionTitleLookup runs whatever definition the scope holds for it, so
        // building this toggle also builds that lookup.
        return DefaultFavoriteSessionUseCase(
            favorites = scope.get<FavoritesRepository>(),
            session = scope.get<SessionTitleLookup>(),
            analytics = scope.get<AnalyticsTracker>()
        )
    }
}
