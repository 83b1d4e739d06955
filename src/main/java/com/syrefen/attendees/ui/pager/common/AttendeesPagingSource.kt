/*
 * Loads an event's attendees for Paging one page at a time, with page keys starting at 1. Each
 * load runs the query from onLoad on the IO dispatcher and takes its first result. It then adds
 * meeting statuses for those attendees and keeps only the first line of each company. Both flows
 * stay subscribed in the main scope, and any later distinct emission invalidates this source so
 * Paging builds a new one. Invalidation in turn cancels that scope.
 */
package com.syrefen.attendees.ui.pager.common

import androidx.paging.PagingSource
import androidx.paging.PagingSource.LoadParams
import androidx.paging.PagingSource.LoadResult
import androidx.paging.PagingState
import app.log.Logger2
import com.syrefen.createMainScope
import com.syrefen.attendees.data.AttendeeItem
import com.syrefen.meetings.domain.MeetingStatusesUseCase
import com.squareup.sqldelight.Query
import com.squareup.sqldelight.runtime.coroutines.asFlow
import com.squareup.sqldelight.runtime.coroutines.mapToList
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

/**
 * Загрузчик данных для постраничной загрузки списка участников.
 */
class AttendeesPagingSource(
    private val eventId: Long,
    private val meetings: MeetingStatusesUseCase,
    private val onLoad: (Long, Long) -> Query<AttendeeItem>
) : PagingSource<Int, AttendeeItem>() {

    /**
     * Paging is told not to jump straight to far positions, so it moves only by prepend and append
     * from the refresh page.
     */
    override val jumpingSupported = false

    /**
     * Scope для перепондписки на изменения потоков, которые отслеживают данные для страницы.
     */
    private val scope = createMainScope().also {
        // Cancelling on invalidation stops the flow subscriptions started by
        // collectFirstAndInvalidateOnNext, so an invalidated source does not keep listening.
        registerInvalidatedCallback { it.coroutineContext.cancel() }
    }

    override fun getRefreshKey(state: PagingState<Int, AttendeeItem>): Int? {
        return state.anchorPosition?.let { anchorPosition ->
            val anchorPage = state.closestPageToPosition(anchorPosition)
            // Picks the key of the page around the anchor: a closest page with prevKey 2 gives 3,
            // and a first page (prevKey null, nextKey 2) gives 1.
            anchorPage?.prevKey?.plus(1) ?: anchorPage?.nextKey?.minus(1)
        }
    }

    override suspend fun load(params: LoadParams<Int>) = try {
        // Формируем запрос
        val currentPage = params.key ?: 1
        // loadSize can differ between refresh and later loads, yet it is used to compute the
        // offset, so pages are assumed to share one size.
        val pageSize = params.loadSize

        // Выполняем запрос
        val data = fetchData(currentPage, pageSize)

        // Формируем результат
        val prevKey = if (currentPage > 1) maxOf(currentPage - 1, 1) else null
        // A short page marks the end of the data: with pageSize 20 and 13 rows, nextKey is null.
        val nextKey = if (data.size < pageSize) null else currentPage + 1

        // An empty prepend or append closes that direction, so Paging stops asking for more there.
        val result = LoadResult.Page(
            data = data,

            prevKey = if (data.isEmpty() && params is LoadParams.Prepend)
                null else prevKey,

            nextKey = if (data.isEmpty() && params is LoadParams.Append)
                null else nextKey
        )

        // Logging runs only for a successful page, after its keys are final.
        logLoad(currentPage, pageSize, params, result)

        result
    } catch (e: Throwable) {
        // Any failure from the query, the status lookup or the mapping is returned to Paging as an
        // error instead of being thrown.
        LoadResult.Error(e)
    }

    private fun logLoad(
        currentPage: Int,
        pageSize: Int,
        params: LoadParams<Int>,
        result: LoadResult.Page<Int, AttendeeItem>
    ) {
        val caption = when (params) {
            is LoadParams.Refresh -> "Refresh"
            is LoadParams.Prepend -> "Prepend"
            is LoadParams.Append -> "Append"
        }

        Logger2.verbose(
            "PagingSource", """
        $caption
        request: page=$currentPage, size=$pageSize
        result: size=${result.data.size}, prevPage:${result.prevKey}, nextPage=${result.nextKey}
      """.trimIndent()
        )
    }

    private suspend fun fetchData(currentPage: Int, pageSize: Int) =
        withContext(Dispatchers.IO) {
            // Page 3 with size 20 gives offset 40, and maxOf keeps a key below 1 from giving a
            // negative offset.
            val offset = maxOf(0, (currentPage - 1) * pageSize)
            val attendees = onLoad(offset.toLong(), pageSize.toLong())
                .asFlow()
                .mapToList(Dispatchers.IO)
                .collectFirstAndInvalidateOnNext()

            // Берем статусы для участников, упоминаемых в текущей странице
            val statuses = meetings
                .statusesForAttendees(eventId, attendees.map(AttendeeItem::id))
                .collectFirstAndInvalidateOnNext()

            // Attendees with no entry in statuses get a null meeting.
            attendees.map {
                it.copy(
                    meeting = statuses[it.id],

                    // Always uses first line
                    company = it.company?.let { company ->
                        val firstLineEnd = company.indexOf('\n')

                        // "Acme\nSales" becomes "Acme", and a company with no line break stays as
                        // it is.
                        if (firstLineEnd == -1) {
                            company
                        } else {
                            company.substring(0, firstLineEnd)
                        }
                    }
                )
            }
        }

    // Returns the first emitted value; any later emission invalidates this source
    private suspend fun <T : Any> Flow<T>.collectFirstAndInvalidateOnNext(): T =
        suspendCancellableCoroutine { cont ->
            distinctUntilChanged().onEach { data ->
                if (cont.isActive) cont.resume(data) else invalidate()
            }.catch { e ->
                if (cont.isActive) cont.resumeWithException(e) else invalidate()
            }.launchIn(scope)
        }
}
