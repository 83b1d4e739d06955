/*
 * A single suspending operation that refreshes tag data.
 */
package com.syrefen.ui.schedule.tags

interface TagsRefresher {

    suspend fun refresh()
}
