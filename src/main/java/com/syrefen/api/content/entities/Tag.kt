package com.syrefen.api.content.entities

import com.syrefen.api.common.entities.ColorIntAdapter
import com.google.gson.annotations.JsonAdapter

/**
 * A schedule tag of Tags.json. visibilityFlag: 1 shown in the schedule, 0 hidden there.
 */
data class Tag(
    val id: Long? = null,
    val name: String? = null,
    @JsonAdapter(ColorIntAdapter::class)
    val color: Int? = null,
    val visibilityFlag: Int? = null
)
