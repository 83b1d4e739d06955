/*
 * Builds the pager tab that lists every speaker of one event. Its title combines eventId,
 * componentId and a localized attendees label, and its view is an AttendeesView wired to an
 * AttendeesViewModel. The view model is kept in the view's own viewModelStore, and its
 * dependencies are resolved through Koin's get(). Speaker data goes from the event database's
 * roomQueries into AllSpeakersPagerFactory, then into the view model that the view displays, with
 * a speakers placeholder model supplied alongside.
 */
package com.syrefen.attendees.ui.pager.speakers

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
import com.syrefen.pager.createComponentTitle
import com.allenex.syrefen.ui.common.view.PlaceholderView
import app.contextutil.DeviceId2
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

/**
 * eventId keys both the title and the data source, while componentId is handed to ComponentTab.
 */
internal class AllSpeakersTab(
    private val eventId: Long,
    componentId: String,
    private val router: PagerCallbacks
) : ComponentTab(componentId), KoinComponent {

    override fun createTitle(context: Context) =
        createComponentTitle(eventId, componentId, context.getString(AttendeeMeetingStrings.attendees))

    override fun createView(context: Context) = AttendeesView(context)
        .apply {
            // This fixed id separates this view from the favorites tab's view, which uses
            // ViewIds.favoriteSpeakers.
            AttendeesView@ id = ViewIds.allSpeakers

            // The presenter is resolved from Koin when the view is created, before the view model
            // is attached.
            AttendeesView@ meetingsPresenter = get()

            // Indexing the provider with AttendeesViewModel::class.java returns the instance
            // already held in viewModelStore if there is one, and otherwise calls the factory
            // lambda. Because of this, the get() calls inside the lambda run only when a new view
            // model is created.
            AttendeesView@ setViewModel(ViewModelProvider(
                viewModelStore,
                ViewModelFactory {
                    // showErrors = false: this list reads the local database only.
                    AttendeesViewModel(
                        eventId = eventId,
                        screenName = "Speakers",
                        placeholder = PlaceholderView.Model(
                            title = AttendeeMeetingStrings.speakersTitle,
                            description = AttendeeMeetingStrings.speakersDescription,
                            background = AttendeeColors.placeholderBackground
                        ),
                        showErrors = false,
                        router = router,
                        favorites = get(),
                        meetingsTime = get(),
                        attendees = AllSpeakersPagerFactory(
                            eventId = eventId,
                            deviceId = get<DeviceId2>().value,
                            db = get<EventDatabase>().roomQueries,
                            locales = get(),
                            meetings = get()
                        )
                    )
                }
            )[AttendeesViewModel::class.java])
        }
}
