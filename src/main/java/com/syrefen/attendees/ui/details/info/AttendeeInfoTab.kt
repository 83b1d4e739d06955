/*
 * Tab for the INFO type in the attendee details pager. It supplies a text title, a tab view
 * carrying the profile icon, and a content view. Each createView call wires a fresh model,
 * presenter and view together and passes the shared router to the presenter.
 */
package com.syrefen.attendees.ui.details.info

import android.content.Context
import android.view.View
import com.syrefen.attendees.AttendeeTabType
import com.syrefen.attendees.R
import com.syrefen.attendees.ui.details.AttendeeDetailsTab
import com.syrefen.pager.createPresenterTabView
import com.syrefen.pager.createTextTitle
import com.google.android.material.tabs.TabLayout
import org.koin.core.component.KoinComponent

internal class AttendeeInfoTab(

    private val eventId: Long,
    private val attendeeId: Long,
    private val router: AttendeeInfoRouter

) : AttendeeDetailsTab(AttendeeTabType.INFO), KoinComponent {

    override fun createTitle(context: Context) =
        createTextTitle(context.getString(R.string.common_info))

    override fun inflateTabView(context: Context, tab: TabLayout.Tab): View {
        val view = createPresenterTabView(context, tab)
        tab.setIcon(R.drawable.ic_profile)
        return view
    }

    override fun createView(context: Context): View {
        // The model is bound to this tab's eventId and attendeeId. The presenter is assigned to
        // the view right away, because the view reads its lateinit presenter on appearance and on
        // clicks.
        val model = AttendeeInfoModel(context, eventId, attendeeId)
        val presenter = AttendeeInfoPresenter(model, router)

        return AttendeeInfoView(context).apply { this.presenter = presenter }
    }
}
