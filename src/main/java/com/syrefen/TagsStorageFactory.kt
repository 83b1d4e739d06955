package com.syrefen

import com.syrefen.db.EventDatabase
import com.syrefen.events.LocaleStore
import com.syrefen.ui.schedule.tags.DefaultSaveSelectedTagsUseCase
import com.syrefen.ui.schedule.tags.TagsStorage
import org.koin.core.scope.Scope

internal object TagsStorageFactory : (Scope, n8.a_2) -> TagsStorage {
    /**
     * Selected tags are saved through the rating queries and keyed by the current locale store.
     * The parameters argument is never read.
     */
    override fun invoke(scope: Scope, parameters: n8.a_2): TagsStorage {
        return DefaultSaveSelectedTagsUseCase(
            localeStore = scope.get<LocaleStore>(),
            ratingQueries = scope.get<EventDatabase>().ratingQueries
        )
    }
}
