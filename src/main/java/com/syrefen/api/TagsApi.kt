package com.syrefen.api

import com.syrefen.api.content.entities.Tag

/**
 * Tags are fetched by a String version.
 */
interface TagsApi {

    suspend fun getTags(version: String): List<Tag>

}
