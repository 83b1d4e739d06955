/*
 * Optional profile fields that all default to null, so any subset may be given.
 */
package com.syrefen.api.mobile.entities

data class QuickstartInfo(
    val firstName: String? = null,
    val lastName: String? = null,
    val imageUrl: String? = null,
    val company: String? = null,
    val position: String? = null
)
