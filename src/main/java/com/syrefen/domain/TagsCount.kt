/*
 * Holds a total tag count and a selected tag count as one comparable value.
 */
package com.syrefen.domain

data class TagsCount(
    val totalCount: Long,
    val selectedCount: Long
)
