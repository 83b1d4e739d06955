/*
 * Supplies the About screen with a formatted version string and sends support feedback, using
 * resource strings and an injected sender.
 */
package com.syrefen.profile.ui.about

import android.content.Context
import app.contextutil.versionName
import com.syrefen.feedback.Feedback
import com.syrefen.feedback.FeedbackSender
import com.syrefen.profile.R
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

internal class AboutModel(private val context: Context) : AboutInteractor, KoinComponent {

    /**
     * Koin resolves this lazily on first use, so a missing binding only shows up when feedback is
     * sent.
     */
    private val feedbackSender: FeedbackSender by inject()

    /**
     * The string is rebuilt from the app's version name on every read.
     */
    override val appVersion: String
        get() = context.getString(R.string.about_version, context.versionName)

    override suspend fun sendFeedback() {
        feedbackSender.send(
            context,
            Feedback(
                context.getString(R.string.email_support),
                context.getString(R.string.email_support_subject)
            )
        )
    }
}
