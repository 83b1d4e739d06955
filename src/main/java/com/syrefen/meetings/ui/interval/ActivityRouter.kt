/*
 * Closes the interval selection screen by handing a back press to the navigation service.
 */
package com.syrefen.meetings.ui.interval

import android.content.Context
import app.flow.services.navigationService

internal class ActivityRouter(private val context: Context) : IntervalSelectionRouter {
    override fun close() {
        context.navigationService().onBackPressed()
    }
}
