/*
 * Carries the favorite items together with the theme and pre-built day and time header layouts,
 * each map keyed by Int.
 */
package com.syrefen.ui.schedule.favorites

import android.text.StaticLayout
import app.schedule.ScheduleItem
import com.syrefen.Theme

class FavoriteSchedule(
    val items: List<ScheduleItem>,
    val theme: Theme,
    val dayHeaders: Map<Int, StaticLayout>,
    val timeHeaders: Map<Int, StaticLayout>
)
