/*
 * A navigation key that builds the schedule search view for one event, starting from a date, and
 * wires its presenter to a model and a router. As a Parcelable, it writes eventId and then since,
 * and CREATOR reads them back in the same order. Equality and hashCode use both fields, so two
 * keys for the same event and date are equal. The nested Router turns presenter requests into
 * opening a web page, navigating to a session, or going back.
 */
package com.syrefen.ui.schedule.search

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import app.flow.services.navigationService
import app.schedule.ScheduleItem
import com.syrefen.Feature
import com.syrefen.flow.ViewKey
import com.syrefen.ui.session.SessionKey
import res.Ids
import flow.Flow
import java.util.Date
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/** View key of the schedule search of an event, starting from a given date. */
class SearchScheduleKey(private val eventId: Long, private val since: Date) : ViewKey, Parcelable {

    /**
     * Each call builds a new view with a fresh presenter, model and router, all bound to this
     * key's eventId.
     */
    override fun createView(context: Context) =
        SearchScheduleView(context).apply {
            id = Ids.searchScheduleView
            presenter = SearchSchedulePresenter(
                SearchScheduleModel(context, eventId, since),
                Router(context, eventId)
            )
        }

    override fun describeContents(): Int = 0

    override fun toString(): String = "SearchSchedule[since=$since]"

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SearchScheduleKey) return false

        if (eventId != other.eventId) return false
        if (since != other.since) return false

        return true
    }

    override fun hashCode(): Int {
        var result = eventId.hashCode()
        result = 31 * result + since.hashCode()
        return result
    }

    /**
     * The write order must match createFromParcel: first the long, then the Date as a
     * Serializable.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeLong(eventId)
        out.writeSerializable(since)
    }

    companion object {

        @JvmField
        val CREATOR = object : Parcelable.Creator<SearchScheduleKey> {
            // The cast to Date holds because writeToParcel stores since as a Serializable.
            override fun createFromParcel(source: Parcel) =
                SearchScheduleKey(eventId = source.readLong(), since = source.readSerializable() as Date)

            override fun newArray(size: Int) = arrayOfNulls<SearchScheduleKey>(size)
        }
    }

    private class Router(private val context: Context, private val eventId: Long) :
        SearchScheduleRouter,
        KoinComponent {

        private val webView by inject<Feature.WebView>()

        override fun openGroup(advertisement: ScheduleItem.AdItem) {
            webView.open(context, eventId, advertisement.site ?: "", title = advertisement.title)
        }

        override fun openSession(session: ScheduleItem.ScheduleEntry) {
            // Navigates to a session key built from the entry's event id, server id and title.
            Flow.get(context).set(SessionKey(session.eventId, session.serverId, session.title))
        }

        override fun close() = context.navigationService().onBackPressed()
    }
}
