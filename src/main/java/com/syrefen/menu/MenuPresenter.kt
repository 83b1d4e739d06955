/*
 * Presents the menu screen: attach collects the data source's item flow and hands each list, with
 * its count of MenuItem2 entries, to the view. Clicks are logged to analytics, marked selected,
 * then dispatched by item and component type to the navigator. All coroutines share one scope
 * whose children are cancelled on both attach and detach, so work launched for a detached view is
 * dropped.
 */
package com.syrefen.menu

import com.syrefen.api.content.entities.EventComponent
import com.syrefen.api.content.entities.ProfileComponent
import com.syrefen.api.content.entities.ProfileQrComponent
import com.syrefen.api.content.entities.ReactNativeComponent
import com.syrefen.api.content.entities.ScheduleComponent
import com.syrefen.createScope
import com.syrefen.menu.Menu.AuthReturnView
import com.minyushov.adapter.AdapterItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import app.log.Logger2 as Logger
import app.menu.MenuItem2
import app.menu.MenuItem2.AttendeeInfo as AttsInfoMenuItem
import app.menu.MenuItem2.Exit as ExitMenuItem
import app.menu.MenuItem2.Component as MenuItem

/**
 * [MenuPresenterContract] implementation.
 *
 */
class MenuPresenter(

    private val model: MenuDataSource,
    private val router: MenuNavigator

) : MenuPresenterContract {

    /**
     * Set by attach and cleared by detach; click handling reaches it through a safe call, so
     * clicks after detach still navigate but update no view.
     */
    private var view: MenuDisplay? = null
    /**
     * Becomes true once the exit item is clicked and is never reset, so every later click is
     * ignored.
     */
    private var finished = false
    private val scope = createScope()

    override fun attach(view: MenuDisplay) {
        this.view = view
        // Cancelling earlier children first keeps a second attach from running two collectors on
        // the same flow.
        scope.coroutineContext.cancelChildren()

        // Pairs each emitted list with the number of its MenuItem2 entries; e.g. three components
        // plus two other AdapterItem types gives 3. The mapping runs on the IO dispatcher while
        // onEach runs in the scope's own context.
        model.items
            .map { it to it.count { item -> item is MenuItem2 } }
            .flowOn(Dispatchers.IO)
            .onEach { (items, count) ->
                view.showItems(items, count)
                Logger.debug("Menu", "Displayed $count items")
            }
            .launchIn(scope)
    }

    override fun onCloseClicked() {
        router.openSettings(model.eventId)
    }

    override fun onItemClicked(item: MenuItem2) {
        if (finished) {
            return
        }

        if (item is MenuItem) {
            // Only component items reach analytics, and the title is logged before any navigation.
            model.analytics.menuItemTapped(item.title)

            val component = item.component
            // A poll is tracked only when the component's settings name the module "polls" and its props
            // carry a "pollId" key; the plain item click is tracked either way.
            if (component is ReactNativeComponent) {
                // Null settings and a module name other than "polls" both yield null here, so
                // neither is tracked as a poll.
                val polls = component
                    .settings
                    ?.takeIf { it.moduleName == "polls" }

                if (polls != null) {
                    val pollId = polls.props?.get("pollId")
                    if (pollId != null) {
                        model.analytics.pollInitiatedFromMenu(item.title)
                    }
                }
            }
        }

        // The selection is shown on the view before navigation starts.
        view?.setSelectedItemId(item.id)
        openItem(item)

        // Once the exit item was chosen, further clicks are ignored
        if (item is ExitMenuItem) {
            // Set after openItem, so the exit click itself still navigates back.
            finished = true
        }
    }

    override fun detach() {
        view = null
        // Also cancels pending authorization checks and selectItem calls launched from earlier
        // clicks.
        scope.coroutineContext.cancelChildren()
    }

    override fun onViewAppeared() {
        model.analytics.menuOpened()
    }

    /**
     * Items of other AdapterItem types match no branch and do nothing.
     */
    private fun openItem(item: AdapterItem) {
        when (item) {
            is MenuItem -> {
                when (val component = item.component) {
                    is ProfileComponent -> {
                        openProfile(component, AuthReturnView.MENU)
                    }

                    is ProfileQrComponent -> {
                        openProfile(component, AuthReturnView.PROFILE_QR)
                    }

                    is ScheduleComponent -> {
                        openSchedule(component)
                    }

                    else -> {
                        router.openComponent(model.eventId, component)
                    }
                }

                // The selection is stored asynchronously after navigation for every component
                // item, whichever branch opened it.
                scope.launch {
                    model.selectItem(id = item.id)
                }
            }

            is AttsInfoMenuItem -> {
                router.openAttendeeInfo(model.eventId)
            }

            is ExitMenuItem -> {
                router.navigateBack()
            }
        }
    }

    private fun openProfile(component: EventComponent, returnView: AuthReturnView) {
        scope.launch {
            // Runs inside the shared scope, so a detach cancels this coroutine along with the
            // navigation it would perform.
            val hasAuthorization = model.hasAuthorization()

            if (hasAuthorization) {
                router.openComponent(model.eventId, component)
            } else {
                // Without authorization the component is not opened; the return view differs
                // between profile and profile QR items.
                model.handleAuthReturn(returnView)
            }
        }
    }

    private fun openSchedule(component: ScheduleComponent) {
        val settings = component.settings

        // True only when filterEnabled and topicsSelectionScreenEnabled are true and club is not
        // true; null settings or flags count as false, so true, true, null gives true while club =
        // true gives false.
        val hasAllTags = with(settings) {
            (this?.filterEnabled ?: false) &&
                    (this?.topicsSelectionScreenEnabled ?: false) &&
                    !(this?.club ?: false)
        }

        if (hasAllTags) {
            // When model.isEmpty is true, the tags selection screen opens instead of the schedule.
            if (model.isEmpty) {
                router.openTagsSelection(model.eventId, component.id)
            } else {
                router.openComponent(model.eventId, component)
            }

            // Refresh follows either navigation in this branch but is skipped when the tag
            // conditions fail.
            model.refresh()
        } else {
            router.openComponent(model.eventId, component)
        }
    }
}
