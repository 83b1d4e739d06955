/*
 * Exposes an Android Window, reachable from a Context through windowService().
 */
package app.flow.services

import android.view.Window

interface WindowService {
    val window: Window
}
