/*
 * The two process states published by the app state service, foreground and background.
 */
package com.allenex.syrefen.services.app

enum class AppState {
    FOREGROUND, BACKGROUND
}
