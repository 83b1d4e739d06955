/*
 * Supplies the attendee details pager's meeting tab: a text title, an icon set on the tab, a
 * meeting-count badge and the content view. createView builds an AttendeeMeetingModel, an auth
 * navigator and the router into an AttendeeMeetingPresenter. It then hands that presenter, the
 * given ContextInitializer and an options model to a new AttendeeMeetingView. Badge turns two
 * Koin-provided repositories into a flow of badge text.
 */
package com.syrefen.attendees.ui.details.meetings

import android.content.Context
import android.view.View
import com.syrefen.attendees.AttendeeTabType
import com.syrefen.attendees.R
import com.syrefen.attendees.ui.details.AttendeeDetailsTab
import com.syrefen.auth.AuthSource
import com.syrefen.auth.service.AuthBehaviourModal
import com.syrefen.auth.service.AuthService
import com.syrefen.meetings.data.MeetingsRepository
import com.syrefen.meetings.ui.ContextInitializer
import com.syrefen.pager.PagerTab
import com.syrefen.pager.createTextTitle
import com.syrefen.pager.createPresenterTabView
import com.syrefen.profile.data.ProfileRepository
import com.google.android.material.tabs.TabLayout
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject
import kotlin.math.min

internal class AttendeeMeetingTab(
    private val eventId: Long,
    private val attendeeId: Long,
    private val router: MeetingActionListener,
    private val meetingsPresenter: ContextInitializer,
) : AttendeeDetailsTab(AttendeeTabType.MEETING), KoinComponent {

    /**
     * Resolved lazily from Koin on first access, which only happens inside createView.
     */
    private val authService: AuthService by inject()

    /**
     * Both repositories come from Koin through get(), with each type inferred from Badge's
     * constructor parameters.
     */
    override fun createBadge(context: Context): PagerTab.PagerBadge =
        Badge(eventId, attendeeId, get(), get())

    override fun createTitle(context: Context): PagerTab.PagerTabTitle {
        val titleText = context.getString(R.string.attendee_tab_meeting)

        return createTextTitle(titleText)
    }

    override fun inflateTabView(context: Context, tab: TabLayout.Tab): View {
        val tabView = createPresenterTabView(context, tab)

        tab.setIcon(R.drawable.ic_attendee_tab_meeting)

        return tabView
    }

    /**
     * Each call builds a new model, navigator, presenter and view, while the router and
     * meetingsPresenter are the same instances the tab was given.
     */
    override fun createView(context: Context): View {
        val contextModel = AttendeeMeetingModel(context, eventId, attendeeId)
        val authResult = authService.createNavigator(AuthBehaviourModal(context, eventId, AuthSource.MEETINGS))
        val presenter = AttendeeMeetingPresenter(eventId, attendeeId, contextModel, router, authResult)
        val optionsModel = AttendeeMeetingOptionsModel(eventId)

        // Both lateinit properties of the view are set here before it is returned; the adapter
        // click lambdas read presenter only when invoked, so setting it after construction is
        // enough.
        return AttendeeMeetingView(context).apply {
            this.presenter = presenter
            this.meetingsPresenter = this@AttendeeMeetingTab.meetingsPresenter
            setOptionsModel(optionsModel)
        }
    }

    private class Badge(
        private val eventId: Long,
        private val attendeeId: Long,
        private val profiles: ProfileRepository,
        private val meetings: MeetingsRepository,
    ) : PagerTab.PagerBadge {

        /**
         * flatMapLatest drops the count flow of the previous profile id whenever a new id arrives.
         * For example, a count of 0 gives an empty string, 7 gives "7" and 150 gives "99".
         */
        override fun value(): Flow<String> =
            profiles
                .observeProfileIds(eventId)
                .flatMapLatest { profileId ->
                    meetings.observeMeetingCount(profileId, attendeeId)
                }
                .map { count ->
                    // The badge shows at most 99
                    if (count > 0) min(count, 99).toString() else ""
                }
    }
}
