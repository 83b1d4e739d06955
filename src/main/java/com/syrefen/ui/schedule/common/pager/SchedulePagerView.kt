/*
 * Combines a tab source with the schedule enabled-state stream.
 */
package com.syrefen.ui.schedule.common.pager

import com.syrefen.pager.TabSource
import com.syrefen.ui.schedule.common.ScheduleStateSource

interface SchedulePagerView : TabSource, ScheduleStateSource
