/*
 * Implements TagsApi by fetching tags for a content path from ContentApi and returning an empty
 * list when none come back.
 */
package com.syrefen.api

import app.api.content.ContentApi
import com.syrefen.api.common.runApi
import com.syrefen.api.content.entities.Tag

class DefaultTagsApi(private val contentApi: ContentApi) : TagsApi {

    /**
     * @see ContentApi.getTags
     */
    override suspend fun getTags(contentPath: String): List<Tag> =
            runApi { contentApi.getTags(contentPath).tags ?: emptyList() }
}
