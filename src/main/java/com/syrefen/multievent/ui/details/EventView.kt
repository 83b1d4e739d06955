/*
 * Display contract the details screen drives: loading, content, empty and welcome states, plus
 * setters for title, image, dates, location, buttons, description and search-login visibility.
 */
package com.syrefen.multievent.ui.details

import com.syrefen.multievent.data.Event
import java.util.Date

internal interface EventView {

    fun showMessage(image: String)

    fun setTitle(title: String?)

    fun showImage(location: String)

    fun showDates(startDate: Date, endDate: Date)

    fun showLocation(place: CharSequence)

    fun showButtons(buttons: List<EventButton>)

    fun showSearchLogin()

    fun hideSearchLogin()

    fun hideContent()

    fun showLoading()

    fun hideLoading()

    fun showContent()

    fun showDescription(description: CharSequence)

    fun showEmptyState()

    fun showWelcome()

    fun showEvent(event: Event)

}
