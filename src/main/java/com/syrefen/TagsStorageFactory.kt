package com.syrefen

import com.syrefen.db.EventDatabase
import com.syrefen.events.LocaleStore
import com.syrefen.ui.schedule.tags.DefaultSaveSelectedTagsUseCase
import com.syrefen.ui.schedule.tags.TagsStorage
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object TagsStorageFactory : (Scope, ParametersHolder) -> TagsStorage {
    /**
     * Selected tags are saved through the tag selection queries and keyed by the current locale store.
     * The parameters argument is never read.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): TagsStorage {
        return DefaultSaveSelectedTagsUseCase(
            locales = scope.get<LocaleStore>(),
            tags = scope.get<EventDatabase>().tagSelectedQueries
        )
    }
}
