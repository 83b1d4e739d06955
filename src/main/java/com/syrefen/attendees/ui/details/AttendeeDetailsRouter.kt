/*
 * Opens an attendee's photo through the injected WebNavigator, passing the title and a fixed
 * screen name.
 */
package com.syrefen.attendees.ui.details

import android.content.Context
import com.syrefen.WebNavigator
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

internal class AttendeeDetailsRouter(
        private val context: Context
) : AttendeeDetailsNavigator, KoinComponent {

    private val navigator by inject<WebNavigator>()

    override fun openPhoto(title: String, photo: String) {
        // The photo value is passed as the address to open.
        navigator.open(context, photo, title = title, screenName = "Attendee: Large photo")
    }
}
