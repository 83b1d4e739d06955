package com.syrefen

import com.syrefen.db.EventDatabase
import com.syrefen.events.LocaleStore
import com.syrefen.ui.schedule.tags.button.DefaultGetSelectedTagUseCase
import com.syrefen.ui.schedule.tags.button.ScheduleTagsSource
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ScheduleTagsSourceFactory : (Scope, ParametersHolder) -> ScheduleTagsSource {
    /**
     * This reads selected tags through the same tag selection queries that TagsStorageFactory writes
     * with. Both factories must keep using one table.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): ScheduleTagsSource {
        return DefaultGetSelectedTagUseCase(
            locales = scope.get<LocaleStore>(),
            tags = scope.get<EventDatabase>().tagSelectedQueries
        )
    }
}
