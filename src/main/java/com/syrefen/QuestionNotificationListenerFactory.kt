/*
 * Builds the question notification listener as a Koin definition. Each call resolves eleven
 * collaborators from the given scope and passes them to DefaultQuestionNotificationHandler, so the
 * handler gets whatever instances the scope binds at that moment. The parameters holder is not
 * read.
 */
package com.syrefen

import com.syrefen.api.UserProfileApi
import com.syrefen.events.EventPreferences
import com.syrefen.flow.EventFlow
import com.syrefen.multievent.data.EventsRepository
import com.syrefen.notifications.NotificationsManager
import com.syrefen.notifications.data.NotificationsRepository
import com.syrefen.profile.data.ProfileRepository
import com.syrefen.service.DefaultQuestionNotificationHandler
import com.syrefen.service.QuestionNotificationListener
import com.allenex.syrefen.services.app.AppStateSource
import com.allenex.syrefen.services.app.CurrentEventStore
import app.contextutil.DeviceId2
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class QuestionNotificationListenerFactory : Function2<Scope, ParametersHolder, QuestionNotificationListener> {
    /**
     * Each dependency must already be registered in the scope. Koin's get throws when a binding is
     * missing, and then no handler is created.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): QuestionNotificationListener {
        // Arguments are positional and must stay in constructor order. The device id is read from
        // DeviceId2 at creation time.
        return DefaultQuestionNotificationHandler(
            scope.get<AppStateSource>(),
            scope.get<EventFlow>(),
            scope.get<NotificationsManager>(),
            scope.get<CurrentEventStore>(),
            scope.get<EventsRepository>(),
            scope.get<EventPreferences>(),
            scope.get<ProfileRepository>(),
            scope.get<UserProfileApi>(),
            scope.get<NotificationsRepository>(),
            scope.get<ScheduleNavigator>(),
            scope.get<DeviceId2>().value,
        )
    }
}
