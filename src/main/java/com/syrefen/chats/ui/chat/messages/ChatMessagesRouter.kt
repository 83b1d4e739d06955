/*
 * Routes message-list callbacks to navigation for the event fixed at construction. An attendee
 * callback opens that attendee through AttendeeNavigator, and each of the two URL callbacks opens
 * its link by a different route.
 */
package com.syrefen.chats.ui.chat.messages

import android.content.Context
import app.contextutil.openUrlIfValid
import com.syrefen.AttendeeNavigator
import com.syrefen.WebNavigator
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

open class ChatMessagesRouter(private val context: Context, private val eventId: Long) :
        MessageListener,
        KoinComponent {

    /**
     * Both navigators are resolved lazily from Koin on first use, so they must be registered
     * before any callback fires.
     */
    private val eventRouter by inject<AttendeeNavigator>()
    private val urlRouter by inject<WebNavigator>()

    override fun onMessageAdded(attendeeId: Long, attendeeName: String) {
        eventRouter.openAttendee(context, eventId, attendeeId, attendeeName)
    }

    override fun onMessageEdited(url: String) {
        urlRouter.open(context, url, true)
    }

    override fun onMessageRemoved(url: String) {
        context.openUrlIfValid(url)
    }
}
