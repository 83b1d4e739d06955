/*
 * Supplies an attendees pager with two tabs in fixed order, all attendees and then favorites,
 * sharing one pagerId, componentId and router.
 */
package com.syrefen.attendees.ui.pager.attendees

import com.syrefen.attendees.ui.pager.common.PagerCallbacks
import com.syrefen.pager.PagerModel
import com.syrefen.pager.PagerTab
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf

internal class AttendeesPagerModel(
    pagerId: Long,
    componentId: String,
    private val attendeesRouter: PagerCallbacks
) : PagerModel(pagerId, componentId) {

    /**
     * Each read of this getter builds new tab instances and emits them as a single list.
     */
    override val tabs: Flow<List<PagerTab>>
        get() = flowOf(
            listOf(
                AllAttendeesTab(pagerId, componentId, attendeesRouter),
                FavoriteAttendeesTab(pagerId, componentId, attendeesRouter)
            )
        )
}
