package com.syrefen.api.content.entities

/**
 * Tags.json.
 */
data class Tags(val tags: List<Tag>? = null)
