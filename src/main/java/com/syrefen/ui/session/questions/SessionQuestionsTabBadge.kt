/*
 * Supplies a pager tab badge with the number of questions for one session of one event, updated
 * each time the count query's result changes.
 */
package com.syrefen.ui.session.questions

import com.syrefen.pager.PagerTab.PagerBadge
import com.syrefen.questions.db.QuestionsCountQueries
import com.squareup.sqldelight.runtime.coroutines.asFlow
import com.squareup.sqldelight.runtime.coroutines.mapToOneOrDefault
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.map
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class SessionQuestionsTabBadge(
    private val eventId: Long,
    private val sessionId: Long

) : PagerBadge,
    KoinComponent {

    private val database: QuestionsCountQueries by inject()

    /**
     * A missing row maps to 0, and the query runs on Dispatchers.IO. A count of zero gives an
     * empty string, and 150 gives "99".
     */
    override fun value(): kotlinx.coroutines.flow.Flow<String> =
        database.count(
            sessionId = sessionId,
            eventId = eventId

        ).asFlow().mapToOneOrDefault(0L, Dispatchers.IO).map { count ->
            // the badge shows at most 99
            if (count > 0) minOf(count, 99L).toString() else ""
        }
}
