/*
 * Operations a presenter uses to drive the filter button view.
 */
package com.syrefen.ui.schedule.tags.button

interface ScheduleFilterViewContract {
  fun hideView()
  fun showLabels()
  fun hideLabels()
  fun showView()
  fun setLabel(label: String)
}
