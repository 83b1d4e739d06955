/*
 * Creates the AlarmReceiver as a QuestionsSyncService. It draws six dependencies from the Koin
 * scope: the current event store, event name source, event preferences, schedule store, questions
 * API and questions count queries.
 */
package com.syrefen

import com.syrefen.api.QuestionsApi
import com.syrefen.events.EventNameSource
import com.syrefen.events.EventPreferences
import com.syrefen.questions.db.QuestionsCountQueries
import com.syrefen.service.QuestionsSyncService
import com.allenex.syrefen.services.app.CurrentEventStore
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import com.syrefen.schedule.ScheduleStore
import alarms.AlarmReceiver

internal object QuestionsSyncServiceFactory : (Scope, ParametersHolder) -> AlarmReceiver {
    override fun invoke(scope: Scope, parameters: ParametersHolder): AlarmReceiver {
        // Each dependency is resolved when invoke runs. If any of the six types has no definition
        // in the scope, Koin throws and no service is built. The parameters holder is not read.
        return QuestionsSyncService(
            appPreferences = scope.get<CurrentEventStore>(),
            eventTokens = scope.get<EventNameSource>(),
            eventPreferences = scope.get<EventPreferences>(),
            sessionManager = scope.get<ScheduleStore>(),
            api = scope.get<QuestionsApi>(),
            db = scope.get<QuestionsCountQueries>()
        )
    }
}
