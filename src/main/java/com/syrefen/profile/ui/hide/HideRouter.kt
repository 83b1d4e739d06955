/*
 * Lets the presenter close the screen without knowing navigation details.
 */
package com.syrefen.profile.ui.hide

internal interface HideRouter {

    fun close()

}
