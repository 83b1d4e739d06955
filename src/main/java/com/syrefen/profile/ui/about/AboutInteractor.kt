/*
 * What the About screen needs: a version label and a feedback action.
 */
package com.syrefen.profile.ui.about

interface AboutInteractor {

    val appVersion: String

    suspend fun sendFeedback()
}
