/*
 * Connects the favorites view to the store. bind starts collecting the favorites flow and pushes
 * each emission to the view. The view reports back once the schedule is drawn, and the presenter
 * then chooses the empty or content state. unbind drops the view and cancels collection, so
 * updates resume only after bind is called again. Favorite toggles are written through the store
 * on the same scope.
 */
package com.syrefen.ui.schedule.favorites

import app.schedule.ScheduleItem
import com.syrefen.CoroutineScopes
import com.syrefen.ui.schedule.common.ScheduleNavigator
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

internal class FavoriteSchedulePresenter(
    private val model: FavoriteScheduleStore,
    private val router: ScheduleNavigator
) : FavoriteSchedulePresenterContract {

    private val scope = CoroutineScopes.createIoScope()

    private var view: FavoriteScheduleViewContract? = null

    override fun bind(view: FavoriteScheduleViewContract) {

        this.view = view

        model.observeFavorites()
            .onEach { favorites ->
                view.hideProgress()
                view.showSchedule(favorites)
            }
            .launchIn(scope)
    }

    override fun unbind() {

        view = null
        // Only the running jobs are cancelled, so the scope can be bound again
        scope.coroutineContext.cancelChildren()
    }

    override fun onScheduleLoaded(schedule: FavoriteSchedule) {

        // Returns quietly once unbind has run, because this callback arrives later from the view's
        // pre-draw listener.
        val view = view ?: return

        if (schedule.items.isEmpty())
            view.showEmpty()
        else
            view.showContent()
    }

    override fun openSession(session: ScheduleItem.ScheduleEntry) {

        router.openSession(session)
    }

    override fun onSessionChecked(session: ScheduleItem.ScheduleEntry, checked: Boolean) {

        scope.launch { model.setFavorite(session.serverId, checked) }
    }
}
