/*
 * Holds permission group ids from JSON and gives an empty list when they are absent.
 */
package com.syrefen.api.content.entities

import com.google.gson.annotations.SerializedName

data class Acl(
    @SerializedName("Permissions") private val _groups: List<Long>? = null
) {
    val groups
        get() = _groups ?: emptyList()
}
