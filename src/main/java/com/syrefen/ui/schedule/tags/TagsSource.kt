/*
 * Streams the tag lists of an event for one locale.
 */
package com.syrefen.ui.schedule.tags

import com.syrefen.db.Tag2
import kotlinx.coroutines.flow.Flow

interface TagsSource {

    fun tags(eventId: Long, locale: String): Flow<List<Tag2>>

}
