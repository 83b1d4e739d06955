/*
 * Three-way presentation mode of a screen.
 */
package com.syrefen

/** How a screen is shown: on its own, as an entry of the event menu, or as a modal over the current screen. */
enum class ViewMode {
    DEFAULT,
    MENU,
    MODAL
}
