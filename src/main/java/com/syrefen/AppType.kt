/*
 * Declares exactly two values, MULTI and BRANDED, carrying no extra data.
 */
package com.syrefen

/** How the app is built: the multi-event catalogue, or one bundled (branded) event. */
enum class AppType {
    MULTI,
    BRANDED
}
