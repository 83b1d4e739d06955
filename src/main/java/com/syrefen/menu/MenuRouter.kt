/*
 * Turns menu navigation requests into Flow history changes: each open method builds a two-entry
 * history of the menu key followed by the target screen's key and replaces the current history
 * with it, so going back from that screen lands on the menu. Screen keys come from injected
 * navigators or a local key factory. Leaving the event goes through the content sync service and
 * the context launcher instead of Flow.
 */
package com.syrefen.menu

import android.content.Context
import com.syrefen.ContextLauncher
import com.syrefen.ProfileNavigator
import com.syrefen.ScheduleNavigator
import com.syrefen.api.content.entities.EventComponent
import com.syrefen.events.ContentSyncService
import com.syrefen.profile.PersonalInfoMode
import flow.Direction
import flow.Flow
import flow.history
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * [MenuNavigator] implementation based on Flow.
 *
 */
class MenuRouter(private val context: Context) : MenuNavigator, KoinComponent {

    /**
     * Koin's inject delegates are lazy, so each dependency is resolved on first use rather than at
     * construction.
     */
    private val launcher: ContextLauncher by inject()
    private val contentSync: ContentSyncService by inject()
    private val screenKeys: ProfileNavigator by inject()
    private val tagsKeys: ScheduleNavigator by inject()
    private val keyFactory = EventComponentViewKeyFactory()

    override fun navigateBack() {
        // The event is left: with no current event the next start opens the catalogue.
        contentSync.close()
        launcher.launch(context)
    }

    override fun openComponent(eventId: Long, component: EventComponent) {
        // A null key means the factory has no screen for this component, and the call then changes
        // nothing.
        val viewKey = keyFactory.createViewKey(component, eventId)

        if (viewKey != null) {
            val newHistory = history {
                push(MenuKey())
                push(viewKey)
            }

            // REPLACE swaps the whole back stack instead of pushing onto the existing one.
            Flow.get(context).setHistory(newHistory, Direction.REPLACE)
        }
    }

    override fun openAttendeeInfo(eventId: Long) {
        val newHistory = history {
            push(MenuKey())
            push(screenKeys.createPersonalInfoKey(eventId, PersonalInfoMode.MENU, false))
        }

        Flow.get(context).setHistory(newHistory, Direction.REPLACE)
    }

    override fun openTagsSelection(eventId: Long, componentId: String) {
        val newHistory = history {
            push(MenuKey())
            push(tagsKeys.createTagsKey(eventId, componentId, true))
        }

        Flow.get(context).setHistory(newHistory, Direction.REPLACE)
    }

    override fun openSettings(eventId: Long) {
        val newHistory = history {
            push(MenuKey())
            push(screenKeys.createProfileKey(eventId))
        }

        Flow.get(context).setHistory(newHistory, Direction.REPLACE)
    }
}
