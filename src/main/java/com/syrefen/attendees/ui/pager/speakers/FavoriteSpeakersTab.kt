/*
 * Builds the pager tab that lists an event's favorite speakers. It follows the same steps as the
 * all-speakers tab: it creates an AttendeesView, assigns a presenter from Koin, then attaches an
 * AttendeesViewModel kept in the view's viewModelStore. Only the title, view id, screen name,
 * placeholder texts and data source differ. The speaker list comes from
 * FavoriteSpeakersPagerFactory reading the event database's roomQueries.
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
import com.syrefen.pager.createTextTitle
import com.allenex.syrefen.ui.common.view.PlaceholderView
import app.contextutil.DeviceId2
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

/**
 * The constructor takes componentId first and eventId second, the reverse of AllSpeakersTab. Since
 * both are positional, swapped arguments would not compile here because their types differ.
 */
internal class FavoriteSpeakersTab(
    componentId: String,
    private val eventId: Long,
    private val router: PagerCallbacks
) : ComponentTab(componentId), KoinComponent {

    /**
     * Unlike the all-speakers title, this one depends only on the localized string and not on
     * eventId or componentId.
     */
    override fun createTitle(context: Context) =
        createTextTitle(context.getString(AttendeeMeetingStrings.attendeesFavorites))

    override fun createView(context: Context) = AttendeesView(context)
        .apply {
            AttendeesView@ id = ViewIds.favoriteSpeakers

            AttendeesView@ meetingsPresenter = get()

            AttendeesView@ setViewModel(ViewModelProvider(
                viewModelStore,
                ViewModelFactory {
                    // As in the all-speakers tab, showErrors is false and favorites and
                    // meetingsTime come from Koin. What the list contains is decided by the
                    // attendees factory passed below.
                    AttendeesViewModel(
                        eventId = eventId,
                        screenName = "Favorite speakers",
                        placeholder = PlaceholderView.Model(
                            title = AttendeeMeetingStrings.favoritesTitle,
                            description = AttendeeMeetingStrings.favoritesDescription,
                            background = AttendeeColors.placeholderBackground
                        ),
                        showErrors = false,
                        router = router,
                        favorites = get(),
                        meetingsTime = get(),
                        attendees = FavoriteSpeakersPagerFactory(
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
