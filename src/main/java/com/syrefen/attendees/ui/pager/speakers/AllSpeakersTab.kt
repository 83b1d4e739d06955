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
 * Tab showing every speaker of one event. Unlike FavoriteSpeakersTab, the constructor takes
 * eventId before componentId, so positional callers must keep that order.
 */
internal class AllSpeakersTab(
    private val eventId: Long,
    componentId: String,
    private val router: PagerCallbacks
) : ComponentTab(componentId), KoinComponent {

    /**
     * The tab header is built from eventId and componentId as well as the title, not from a title
     * alone as the favorites tab does.
     */
    override fun createTab(context: Context) =
        createComponentTitle(eventId, componentId, context.getString(AttendeeMeetingStrings.attendees))

    override fun createView(context: Context) = AttendeesView(context)
        .apply {
            AttendeesView@ id = ViewIds.allSpeakers

            AttendeesView@ meetingsPresenter = get()

            // The factory lambda runs only when this view's store holds no AttendeesViewModel yet,
            // so the Koin lookups inside it happen once per store.
            AttendeesView@ viewModel = ViewModelProvider(
                viewModelStore,
                ViewModelFactory {
                    // owner = false and the "Speakers" log tag keep this list apart from
                    // owner-mode attendee lists.
                    AttendeesViewModel(
                        eventId = eventId,
                        logTag = "Speakers",
                        emptyModel = PlaceholderView.Model(
                            titleText = AttendeeMeetingStrings.speakersTitle,
                            messageText = AttendeeMeetingStrings.speakersDescription,
                            backgroundColor = AttendeeColors.placeholderBackground
                        ),
                        owner = false,
                        router = router,
                        favoriteUseCase = get(),
                        meetingsTimeAlertUseCase = get(),
                        pagingData = createAllSpeakersPagerFactory(
                            eventId = eventId,
                            deviceId = get<DeviceId2>().value,
                            roomQueries = get<EventDatabase>().roomQueries,
                            localeStore = get(),
                            meetingStatusesUseCase = get()
                        )
                    )
                }
            )[AttendeesViewModel::class.java]
        }
}
