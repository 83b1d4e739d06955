/*
 * About screen UI that shows the version and messages, and suspends while feedback progress is
 * shown.
 */
package com.syrefen.profile.ui.about

import androidx.annotation.StringRes

interface AboutView {

    fun showAppVersion(version: String)

    fun showMessage(@StringRes resId: Int)

    fun hideProgress()

    suspend fun awaitFeedbackSent()

    suspend fun awaitFeedbackReady()
}
