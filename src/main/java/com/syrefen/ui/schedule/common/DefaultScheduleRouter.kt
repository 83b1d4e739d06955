/*
 * Routes schedule clicks. A session entry pushes a session key, built from the entry's ids and
 * title, onto the context's Flow history. An advertisement opens its site in the injected web view
 * feature under this router's event id.
 */
package com.syrefen.ui.schedule.common

import android.content.Context
import com.syrefen.Feature
import com.syrefen.ui.session.SessionKey
import flow.Flow
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import app.schedule.ScheduleItem

open class DefaultScheduleRouter constructor(
    private val context: Context,
    private val eventId: Long
) : ScheduleNavigator, KoinComponent {

    private val webView by inject<Feature.WebView>()

    override fun openSession(session: ScheduleItem.ScheduleEntry) {
        Flow.get(context)
            .set(SessionKey(session.eventId, session.serverId, session.title))
    }

    override fun openAdvertisement(advertisement: ScheduleItem.AdItem) {
        // A missing site is passed as an empty string.
        webView.open(context, eventId, advertisement.site ?: "", title = advertisement.title)
    }
}
