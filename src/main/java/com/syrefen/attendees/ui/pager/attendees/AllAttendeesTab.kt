/*
 * Builds the pager tab that lists an event's attendees. It produces a per-component title with a
 * fallback string, and an AttendeesView wired to a view model whose pages come from
 * AllAttendeesPagerFactory. Dependencies are resolved from Koin through get() inside createView.
 * The view model is built by the factory lambda only when the view's store does not already hold
 * one.
 */
package com.syrefen.attendees.ui.pager.attendees

import android.content.Context
import androidx.lifecycle.ViewModelProvider
import com.syrefen.attendees.AttendeeColors
import com.syrefen.attendees.AttendeeMeetingStrings
import com.syrefen.attendees.ViewIds
import com.syrefen.attendees.ui.pager.common.AttendeesView
import com.syrefen.attendees.ui.pager.common.AttendeesViewModel
import com.syrefen.attendees.ui.pager.common.ComponentTab
import com.syrefen.attendees.ui.pager.common.PagerCallbacks
import com.syrefen.db.EventDatabase
import com.syrefen.flow.ViewModelFactory
import com.syrefen.meetings.ui.ContextInitializer
import com.syrefen.pager.PagerTab
import com.syrefen.pager.createComponentTitle
import com.allenex.syrefen.ui.common.view.PlaceholderView
import app.contextutil.DeviceId
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

internal class AllAttendeesTab(
    private val eventId: Long,
    componentId: String,
    private val router: PagerCallbacks
) : ComponentTab(componentId), KoinComponent {

    /**
     * The title is resolved by createComponentTitle for this event and component; the localized
     * attendees string is used only as the default.
     */
    override fun createTitle(context: Context): PagerTab.PagerTabTitle =
        createComponentTitle(
            eventId = eventId,
            componentId = componentId,
            defaultTitle = context.getString(
                AttendeeMeetingStrings.attendees
            )
        )

    override fun createView(context: Context): AttendeesView =
        AttendeesView(context).apply {
            // Each tab kind gets its own fixed id; the favorites tab uses
            // ViewIds.favorite_attendees instead.
            id = ViewIds.all_attendees

            meetingsPresenter = get<ContextInitializer>()

            // The lambda defers building AttendeesViewModel, and the Koin lookups inside it, until
            // ViewModelProvider needs a new instance. Here showErrors is true, whereas the
            // favorites tab passes false.
            val factory = {
                AttendeesViewModel(
                    eventId = eventId,
                    screenName = "Attendees",
                    placeholder = PlaceholderView.Model(
                        title = AttendeeMeetingStrings.attendees_empty_title,
                        description = AttendeeMeetingStrings.attendees_empty_description,
                        background = AttendeeColors.placeholder_background
                    ),
                    showErrors = true,
                    router = router,
                    favorites = get(),
                    meetingsTime = get(),
                    attendees = AllAttendeesPagerFactory(
                        eventId, get<DeviceId>().value, get(), get<EventDatabase>().advertisementQueries, get(), get()
                    )
                )
            }

            // The view model is kept in the view's own ViewModelStore
            setViewModel(ViewModelProvider(viewModelStore, ViewModelFactory(factory))
                .get(AttendeesViewModel::class.java))
        }
}
