/*
 * Loads attendee pages for one event when paging asks for them. load turns the load type and
 * current PagingState into a page number. It then fetches that page in the event's default locale,
 * passing locale as the query, and hands the result and load type to savePage. Finally it reports
 * whether the last page was reached.
 */
package com.syrefen.attendees.data

import androidx.paging.ExperimentalPagingApi
import androidx.paging.LoadType
import androidx.paging.PagingState
import androidx.paging.RemoteMediator
import androidx.paging.RemoteMediator.MediatorResult
import com.syrefen.api.AttendeesApi
import com.syrefen.api.mobile.entities.Attendees
import com.syrefen.api.mobile.entities.Page
import com.syrefen.events.LocaleStore
import java.util.concurrent.CancellationException

@ExperimentalPagingApi
internal class AttendeesRemoteMediator(
    private val eventId: Long,
    private val locales: LocaleStore,
    private val api: AttendeesApi,
    private val locale: String? = null,
    private val savePage: (LoadType, Page<Attendees.Item>) -> Unit
) : RemoteMediator<Int, AttendeeItem>() {

    override suspend fun load(loadType: LoadType, state: PagingState<Int, AttendeeItem>): MediatorResult {

        val page = when (loadType) {
            // Reloads around the anchor: a prevKey of 2 gives page 3, otherwise nextKey minus one
            // is used, and without an anchor loading starts from page 1.
            LoadType.REFRESH -> state.anchorPosition?.let { state.closestPageToPosition(it) }?.let { page ->
                page.prevKey?.plus(1) ?: page.nextKey?.minus(1)
            } ?: 1

            // Uses the key of the outermost non-empty page; with no key, this direction ends
            // successfully without a request.
            LoadType.PREPEND -> state.pages.firstOrNull { it.data.isNotEmpty() }?.prevKey ?: return MediatorResult.Success(true)
            LoadType.APPEND -> state.pages.lastOrNull { it.data.isNotEmpty() }?.nextKey ?: return MediatorResult.Success(true)
        }

        return try {
            val defaultLocale = locales.defaultLocale(eventId)
            val pageSize = state.config.pageSize
            // The API's first parameter keeps its default value.
            val result = api.getAttendees(locale = defaultLocale, page = page, size = pageSize, query = locale)
            savePage(loadType, result)
            // The end is reached only once the loaded page is the last one.
            MediatorResult.Success(result.context.page == result.context.pages)
        } catch (e: CancellationException) {
            // Rethrown so that cancellation stops the coroutine instead of becoming an Error
            // result.
            throw e
        } catch (throwable: Throwable) {
            MediatorResult.Error(throwable)
        }
    }

    companion object
}
