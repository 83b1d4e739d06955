/*
 * Fetches day intervals from the API service without passing the meeting id.
 */
package com.syrefen.meetings.ui.date

import com.syrefen.api.mobile.entities.MeetingDayIntervals

internal suspend fun MeetingDateSelectionModel.dayIntervals(): List<MeetingDayIntervals> =
    apiService.getDayIntervals()
