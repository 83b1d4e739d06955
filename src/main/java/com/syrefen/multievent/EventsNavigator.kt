/*
 * Replaces the whole navigation history with the events list screen.
 */
package com.syrefen.multievent

import android.content.Context
import com.syrefen.ContextLauncher
import com.syrefen.multievent.ui.list.EventsKey
import flow.Direction
import flow.Flow

internal class EventsNavigator : ContextLauncher {

    override fun launch(context: Context) {
        // Afterwards the back stack holds only this EventsKey.
        Flow.get(context).replaceHistory(EventsKey(), Direction.REPLACE)
    }
}
