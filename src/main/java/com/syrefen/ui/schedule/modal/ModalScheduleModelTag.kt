/*
 * Mirrors the location model, but the title and items come from SessionTitleSource and
 * ScheduleRefresher, both fetched from Koin by inject(). Collecting observeTitle or observeItems
 * moves the upstream work to IO, and setFavorite switches to IO itself.
 */
package com.syrefen.ui.schedule.modal

import android.content.Context
import com.syrefen.domain.AlarmScheduler
import com.syrefen.domain.ScheduleEnabledUseCase
import com.syrefen.domain.ScheduleToggle
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

internal class ModalScheduleModelTag(
    private val context: Context,
    private val scheduleId: Long,
    private val eventId: Long
) : ScheduleModel, KoinComponent {

    private val refresher: ScheduleRefresher by inject()
    private val sessionTitleSource: SessionTitleSource by inject()
    private val scheduleToggle: ScheduleToggle by inject()
    private val enabledUseCase: ScheduleEnabledUseCase by inject()
    private val alarmScheduler: AlarmScheduler by inject()

    override fun observeTitle() =
        sessionTitleSource.observeTitle(scheduleId, eventId).flowOn(Dispatchers.IO)

    /**
     * The toggle write comes before the alarm, and unfavoriting (favorite false) requests no alarm
     * and cancels none here.
     */
    override suspend fun setFavorite(sessionId: Long, favorite: Boolean) = withContext(Dispatchers.IO) {
        scheduleToggle.setEnabled(scheduleId, sessionId, favorite)
        if (favorite) alarmScheduler.scheduleAlarm(context, scheduleId, sessionId)
    }

    /**
     * Every collection calls refreshSchedule again with the same three constructor values.
     */
    override fun observeItems() =
        refresher.refreshSchedule(context, scheduleId, eventId).flowOn(Dispatchers.IO)

    /**
     * Has no flowOn, unlike the title and item flows.
     */
    override fun observeEnabled() = enabledUseCase.isScheduleEnabled()
}
