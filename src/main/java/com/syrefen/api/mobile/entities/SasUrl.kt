/*
 * Holds a single URL string read from the sasUrl field.
 */
package com.syrefen.api.mobile.entities

data class SasUrl(
        val sasUrl: String)
