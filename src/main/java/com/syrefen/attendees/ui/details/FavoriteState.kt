/*
 * Pairs whether the favorite toggle is visible with whether it is checked.
 */
package com.syrefen.attendees.ui.details

data class FavoriteState(
    val isVisible: Boolean,
    val isChecked: Boolean
)
