/*
 * Defines the speakers pager, which offers two tabs, all speakers and then favorites, as a flow
 * that emits that one list.
 */
package com.syrefen.attendees.ui.pager.speakers

import com.syrefen.attendees.ui.pager.common.PagerCallbacks
import com.syrefen.pager.PagerModel
import com.syrefen.pager.PagerTab
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf

internal class SpeakersPagerModel(
    pagerId: Long,
    componentId: String,
    private val router: PagerCallbacks
) : PagerModel(pagerId, componentId) {

    /**
     * Each read of tabs builds a new flow and new tab instances. pagerId is passed as the event id
     * to both tabs, in the position each constructor expects.
     */
    override val tabs: Flow<List<PagerTab>>
        get() {
            return flowOf(
                listOf(
                    AllSpeakersTab(pagerId, componentId, router),
                    FavoriteSpeakersTab(componentId, pagerId, router)
                )
            )
        }
}
