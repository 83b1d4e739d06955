/*
 * An indoor map with a url, a width and height, and full pin objects instead of ids.
 */
package com.syrefen.api.content.entities

import com.google.gson.annotations.SerializedName

data class IndoorMapInfo(
        val id: Long? = null,
        val url: String? = null,
        val width: Int? = null,
        val height: Int? = null,
        @SerializedName("pins")
        private val _pins: List<IndoorMapPin>? = null
) {
    /**
     * This getter maps a null _pins to an empty list, so callers can iterate without a null check.
     */
    val pins: List<IndoorMapPin>
        get() = _pins ?: listOf()
}
