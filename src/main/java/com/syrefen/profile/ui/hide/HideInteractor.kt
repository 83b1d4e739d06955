/*
 * Contract for the single suspending action that hides the profile.
 */
package com.syrefen.profile.ui.hide

internal interface HideInteractor {

    suspend fun hide()

}
