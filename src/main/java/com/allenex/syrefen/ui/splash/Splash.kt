/*
 * Holds the splash outcome: one of four routes plus a hasOldDatabase flag carried with it.
 */
package com.allenex.syrefen.ui.splash

object Splash {

    data class Action(val route: Route, val hasOldDatabase: Boolean) {

        enum class Route {
            POLICY,
            EVENTS,
            MENU,
            REGISTRATION
        }
    }
}
