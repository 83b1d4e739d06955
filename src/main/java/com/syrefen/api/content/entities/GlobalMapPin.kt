/*
 * One map pin with coordinates, texts, an icon and a color; every field may be null, and
 * ColorIntAdapter turns the JSON color into an Int.
 */
package com.syrefen.api.content.entities

import com.syrefen.api.common.entities.ColorIntAdapter
import com.google.gson.annotations.JsonAdapter

data class GlobalMapPin(
        val id: Long? = null,
        val latitude: Double? = null,
        val longitude: Double? = null,
        val title: String? = null,
        val text: String? = null,
        val icon: String? = null,
        @JsonAdapter(ColorIntAdapter::class)
        val color: Int? = null
)
