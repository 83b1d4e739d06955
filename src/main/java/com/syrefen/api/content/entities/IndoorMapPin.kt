/*
 * Holds one indoor map pin read by Gson: coordinates, texts, icon and color, the last converted
 * through ColorIntAdapter.
 */
package com.syrefen.api.content.entities

import com.syrefen.api.common.entities.ColorIntAdapter
import com.google.gson.annotations.JsonAdapter

/**
 * All fields are nullable and default to null.
 */
data class IndoorMapPin(
        val id: Long? = null,
        val x: Double? = null,
        val y: Double? = null,
        val title: String? = null,
        val text: String? = null,
        val icon: String? = null,
        @JsonAdapter(ColorIntAdapter::class)
        val color: Int? = null)
