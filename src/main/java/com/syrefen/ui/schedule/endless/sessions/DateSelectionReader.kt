/*
 * Read side of the date selection, exposed as two flows.
 */
package com.syrefen.ui.schedule.endless.sessions

import java.util.Date
import kotlinx.coroutines.flow.Flow

interface DateSelectionReader {
    val selectedDatesFlow: Flow<Set<Date>>

    val selectedDateFlow: Flow<Date>
}
