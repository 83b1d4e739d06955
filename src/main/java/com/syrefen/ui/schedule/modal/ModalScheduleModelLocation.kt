/*
 * Gives a schedule view one schedule and event: the title and item flows run their upstream work
 * on the IO dispatcher, and favoriting writes the toggle before it asks for an alarm. Koin
 * resolves each dependency lazily on first use, so Koin must already be started when a method is
 * first called.
 */
package com.syrefen.ui.schedule.modal

import android.content.Context
import com.syrefen.domain.AlarmScheduler
import com.syrefen.domain.ScheduleEnabledUseCase
import com.syrefen.domain.ScheduleToggle
import com.syrefen.domain.TitleSource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

internal class ModalScheduleModelLocation(
    private val context: Context,
    private val scheduleId: Long,
    private val eventId: Long
) : ScheduleModel, KoinComponent {

    private val loader: ScheduleLoader by inject()
    private val titleSource: TitleSource by inject()
    private val scheduleToggle: ScheduleToggle by inject()
    private val enabledUseCase: ScheduleEnabledUseCase by inject()
    private val alarmScheduler: AlarmScheduler by inject()

    override fun observeTitle() =
        titleSource.observeTitle(scheduleId, eventId).flowOn(Dispatchers.IO)

    /**
     * Runs on IO and writes the toggle first; an alarm is requested only when favorite is true, so
     * passing false only stores the flag.
     */
    override suspend fun setFavorite(sessionId: Long, favorite: Boolean) = withContext(Dispatchers.IO) {
        scheduleToggle.setEnabled(scheduleId, sessionId, favorite)
        if (favorite) alarmScheduler.scheduleAlarm(context, scheduleId, sessionId)
    }

    override fun observeItems() =
        loader.loadSchedule(context, scheduleId, eventId).flowOn(Dispatchers.IO)

    /**
     * This flow has no flowOn, so it runs in the collector's context.
     */
    override fun observeEnabled() = enabledUseCase.isScheduleEnabled()
}
