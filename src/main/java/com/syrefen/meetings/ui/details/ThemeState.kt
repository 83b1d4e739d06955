/*
 * Models the theme as hidden, or as visible text with a flag saying whether it may be edited.
 */
package com.syrefen.meetings.ui.details

internal sealed class ThemeState {

    object Hidden : ThemeState()

    data class Visible(val theme: String, val isEditable: Boolean) : ThemeState()

}
