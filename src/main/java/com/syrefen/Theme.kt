/*
 * Two-value colour scheme shared by the app and each event.
 */
package com.syrefen

/** The colour scheme of the app or of an event: light backgrounds with dark text, or the reverse. */
enum class Theme {
    LIGHT,
    DARK
}
