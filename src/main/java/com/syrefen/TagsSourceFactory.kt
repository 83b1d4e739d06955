/*
 * Supplies TagsSource as a DefaultGetTagsUseCase that reads session tags and all tags from the
 * event database's query sets.
 */
package com.syrefen

import com.syrefen.db.EventDatabase
import com.syrefen.ui.schedule.tags.DefaultGetTagsUseCase
import com.syrefen.ui.schedule.tags.TagsSource
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object TagsSourceFactory : (Scope, ParametersHolder) -> TagsSource {
    override fun invoke(scope: Scope, parameters: ParametersHolder): TagsSource {
        // sessionQueries feed sessionTags and sessionTagQueries feed allTags, and both come from
        // one database instance.
        val provider = scope.get<EventDatabase>()
        return DefaultGetTagsUseCase(
            sessionTags = provider.sessionQueries,
            allTags = provider.sessionTagQueries
        )
    }
}
