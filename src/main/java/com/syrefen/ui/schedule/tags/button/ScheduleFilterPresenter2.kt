/*
 * Presenter side of the schedule filter button: attach, click, detach.
 */
package com.syrefen.ui.schedule.tags.button

interface ScheduleFilterPresenter2 {
  fun attachView(view: ScheduleFilterViewContract)
  fun onFilterClicked()
  fun detachView()
}
