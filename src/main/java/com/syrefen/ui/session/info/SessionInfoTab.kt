/*
 * Builds the Info tab of a session details pager. It supplies a text title, a tab view whose id is
 * set from a drawable resource, and a SessionInfoView. That view gets a presenter wired to a model
 * for this session and event and to the router passed in.
 */
package com.syrefen.ui.session.info

import android.content.Context
import android.view.View
import com.syrefen.pager.PagerTab
import com.syrefen.pager.createTextTitle
import com.syrefen.pager.createPresenterTabView
import com.syrefen.schedule.SessionTabType
import com.syrefen.ui.session.SessionDetailsTab
import com.google.android.material.tabs.TabLayout
import common.R
import org.koin.core.component.KoinComponent

class SessionInfoTab(
    private val eventId: Long,
    private val sessionId: Long,
    private val router: SessionInfoRouter
) : SessionDetailsTab(SessionTabType.INFO), KoinComponent {

    override fun createTitle(context: Context): PagerTab.PagerTabTitle =
        createTextTitle(context.getString(R.string.common_info))

    /**
     * The tab's id becomes the drawable resource id, so the tab can be told apart by that value.
     */
    override fun inflateTabView(context: Context, tab: TabLayout.Tab): View =
        createPresenterTabView(context, tab)
            .apply { tab.setId(R.drawable.ic_session_info) }

    override fun createView(context: Context): SessionInfoView {
        return SessionInfoView(context)
            .apply {
                // The presenter is set inside apply, before the view is returned. SessionInfoView
                // calls presenter.attach when it attaches to a window, and reading its lateinit
                // presenter before assignment throws. The model takes sessionId before eventId.
                presenter = SessionInfoPresenter(
                    context = context,
                    model = SessionInfoModel(context, sessionId, eventId),
                    router = router
                )
            }
    }
}
