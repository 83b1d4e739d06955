package com.syrefen.api

import com.syrefen.api.content.entities.Tag

/**
 * The event's tags, read from the content under contentPath.
 */
interface TagsApi {

    suspend fun getTags(contentPath: String): List<Tag>

}
