/*
 * Supplies one pager tab for an event's favourite schedule: a text title from a string resource
 * and a view wired to its presenter. The event id and navigator given at construction go into
 * every model and presenter this page builds.
 */
package app.ui.favorites

import android.content.Context
import com.syrefen.pager.PagerTab
import com.syrefen.pager.createTextTitle
import com.syrefen.ui.schedule.common.ScheduleNavigator
import com.syrefen.ui.schedule.common.pager.BasePagerTab
import com.syrefen.ui.schedule.favorites.FavoriteScheduleModel
import com.syrefen.ui.schedule.favorites.FavoriteSchedulePresenter
import com.syrefen.ui.schedule.favorites.FavoriteScheduleView
import org.koin.core.component.KoinComponent
import resources.R

class FavoriteSchedulePage(
        private val eventId: Long,
        private val router: ScheduleNavigator
) : BasePagerTab(), KoinComponent {

    override fun createTitle(context: Context): PagerTab.PagerTabTitle {
        return createTextTitle(context.getString(R.string.schedule_favorites))
    }

    override fun createView(context: Context): FavoriteScheduleView {
        // Each call builds a new model and presenter for the new view, so views made by this page
        // share no presenter state.
        return FavoriteScheduleView(context).also { it.presenter = (FavoriteSchedulePresenter(FavoriteScheduleModel(context, eventId), router)) }
    }
}
