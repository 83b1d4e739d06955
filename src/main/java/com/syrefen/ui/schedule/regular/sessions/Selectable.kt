/*
 * Declares the one flag a list item exposes to say it is the selected one.
 */
package com.syrefen.ui.schedule.regular.sessions

/**
 * A list item that can be the selected one (a day or a location of the regular schedule).
 */
interface Selectable {
    val isSelected: Boolean
}
