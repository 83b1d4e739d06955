/*
 * Navigation key for the tag selection screen. It builds the view with its presenter, model and
 * router, and is written to and read from a Parcel. After tags change, the router's refresh either
 * steps back to a schedule screen lying directly below, or replaces the whole history with a key
 * from NavigationGuard plus a schedule key chosen from the event settings.
 */
package com.syrefen.ui.schedule.tags

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.syrefen.NavigationGuard
import com.syrefen.api.content.entities.ScheduleComponent
import com.syrefen.events.EventSettingsRepository
import com.syrefen.events.LocaleStore
import com.syrefen.flow.ViewKey
import com.syrefen.ui.schedule.endless.EndlessScheduleViewKey
import com.syrefen.ui.schedule.regular.RegularScheduleKey
import app.flow.services.navigationService
import flow.Direction
import flow.Flow
import flow.History
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import java.util.concurrent.CancellationException

data class TagsKey(
    private val eventId: Long,
    private val componentId: String,
    private val endless: Boolean
) : ViewKey, Parcelable {

    override fun createView(context: Context): TagsSelectionView {
        return TagsSelectionView(context).apply {
            presenter = TagsSelectionPresenter(
                model = TagsSelectionModel(context, eventId, endless),
                router = Router(context, eventId, componentId)
            )
        }
    }

    /**
     * Resolves its dependencies through Koin on first access. It needs a Context that Flow can
     * find the navigation history from.
     */
    private class Router(
        private val context: Context,
        private val eventId: Long,
        private val componentId: String
    ) : TagsRefresher, KoinComponent {

        private val tagsRepository by inject<NavigationGuard>()
        private val localeProvider by inject<LocaleStore>()
        private val settingsRepository by inject<EventSettingsRepository>()

        override suspend fun refresh() {
            // The key right below the top of the history, if there is one
            val previousView = try {
                // Any Throwable from this lookup becomes null, which sends control to the rebuild
                // branch.
                Flow.get(context).history.peek<ViewKey>(1)
            } catch (e: Throwable) {
                null
            }
            // Only these two schedule keys count as returning to a schedule. Any other previous
            // key leads to a full history rebuild.
            if (previousView is RegularScheduleKey || previousView is EndlessScheduleViewKey) {
                context.navigationService().onBackPressed()
            } else {
                val settings = try {
                    val locale = localeProvider.defaultLocale(eventId)
                    settingsRepository.load(eventId, locale)
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Throwable) {
                    null
                }
                // Picks the first schedule component whose id matches. The `as?` cast narrows the
                // component type and yields null if none matches.
                val schedule = settings?.components?.firstOrNull {
                    it is ScheduleComponent && it.id == componentId
                } as? ScheduleComponent
                // The new history holds exactly two keys with the schedule key on top, and REPLACE
                // swaps out the current history entirely.
                Flow.get(context).setHistory(History.emptyBuilder()
                    .push(tagsRepository.createKey())
                    .push(
                        if (schedule?.settings?.club == true) {
                            EndlessScheduleViewKey(eventId, componentId)
                        } else {
                            RegularScheduleKey(eventId, componentId)
                        }
                    ).build(), Direction.REPLACE)
            }
        }

    }

    override fun toString(): String = "Tags"

    companion object CREATOR : Parcelable.Creator<TagsKey> {
        override fun createFromParcel(parcel: Parcel): TagsKey {
            // Fields must be read in the order `writeToParcel` writes them: long, string, then an
            // int where nonzero means endless.
            return TagsKey(parcel.readLong(), parcel.readString()!!, parcel.readInt() != 0)
        }

        override fun newArray(size: Int): Array<TagsKey?> = arrayOfNulls(size)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(eventId)
        parcel.writeString(componentId)
        parcel.writeInt(if (endless) 1 else 0)
    }

    override fun describeContents(): Int = 0

}
