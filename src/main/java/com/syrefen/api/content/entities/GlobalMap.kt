/*
 * A map with a type and its pins, where pins never returns null.
 */
package com.syrefen.api.content.entities

import com.google.gson.annotations.SerializedName

data class GlobalMap(
        val type: String? = null,
        @SerializedName("pins")
        private val _pins: List<GlobalMapPin>? = null
) {
    /**
     * This getter has no backing field, so Gson fills only _pins from the "pins" key, and this
     * getter maps an absent list to an empty one.
     */
    val pins: List<GlobalMapPin>
        get() = _pins ?: listOf()
}
