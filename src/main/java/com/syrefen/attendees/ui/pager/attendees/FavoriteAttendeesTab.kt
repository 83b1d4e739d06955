/*
 * Builds the favorites tab of the attendees pager: a plain text title and an AttendeesView whose
 * view model gets its pages from FavoriteAttendeesPagerFactory. That factory is fed the event id,
 * the device id and the database's bookmark queries. The tab follows the all-attendees tab but
 * uses its own screen name, empty-state texts and view id, and turns showErrors off.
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
import com.syrefen.pager.createTextTitle
import com.allenex.syrefen.ui.common.view.PlaceholderView
import app.contextutil.DeviceId
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

internal class FavoriteAttendeesTab(
    private val eventId: Long,
    componentId: String,
    private val router: PagerCallbacks
) : ComponentTab(componentId), KoinComponent {

    /**
     * Unlike the all-attendees tab, eventId and componentId play no part here, so the title is
     * always the favorites string.
     */
    override fun createTitle(context: Context): PagerTab.PagerTabTitle =
        createTextTitle(
            title = context.getString(
                AttendeeMeetingStrings.attendees_favorites
            )
        )

    override fun createView(
        context: Context
    ): AttendeesView =
        AttendeesView(context)
            .apply {
                // This keeps the view distinct from the all-attendees view, which uses
                // ViewIds.all_attendees.
                id = ViewIds.favorite_attendees

                meetingsPresenter = get<ContextInitializer>()

                // The lambda runs only when the view's ViewModelStore lacks an AttendeesViewModel,
                // so the Koin lookups inside happen once per store. The factory receives
                // bookmarkQueries where the all-attendees tab passes advertisementQueries, and
                // showErrors is false where that tab passes true.
                val factory = {
                    AttendeesViewModel(
                        eventId = eventId,
                        screenName = "Favorite attendees",
                        placeholder = PlaceholderView.Model(
                            title = AttendeeMeetingStrings.attendees_favorites_empty_title,
                            description = AttendeeMeetingStrings.attendees_favorites_empty_description,
                            background = AttendeeColors.placeholder_background
                        ),
                        showErrors = false,
                        router = router,
                        favorites = get(),
                        meetingsTime = get(),
                        attendees = FavoriteAttendeesPagerFactory(
                            eventId, get<DeviceId>().value, get<EventDatabase>().bookmarkQueries, get(), get()
                        )
                    )
                }

                // The view model is kept in the view's own ViewModelStore
                setViewModel(
                    ViewModelProvider(viewModelStore, ViewModelFactory(factory))
                        .get(AttendeesViewModel::class.java))
            }
}
