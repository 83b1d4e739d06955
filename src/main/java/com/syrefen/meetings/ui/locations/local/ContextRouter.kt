/*
 * Closes the location editor by sending a back press to the context's navigation service.
 */
package com.syrefen.meetings.ui.locations.local

import android.content.Context

import app.flow.services.navigationService

/**
 * The Android [EditLocationRouter].
 */
internal class ContextRouter(private val context: Context) : EditLocationRouter {

    override fun close() {
        context.navigationService().onBackPressed()
    }
}
