/*
 * An indoor map record that refers to its pins by Long ids only.
 */
package com.syrefen.api.content.entities

import com.google.gson.annotations.SerializedName

data class IndoorMap(
        val id: Long? = null,
        val mapId: Long? = null,
        val name: String? = null,
        @SerializedName("pins")
        private val _pins: List<Long>? = null
) {
    /**
     * This getter never returns null and falls back to an empty list when "pins" is missing.
     */
    val pins: List<Long>
        get() = _pins ?: listOf()
}
