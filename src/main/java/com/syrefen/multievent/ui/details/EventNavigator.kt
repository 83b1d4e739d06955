/*
 * Screen changes the event details code can request, including opening a web page.
 */
package com.syrefen.multievent.ui.details

internal interface EventNavigator {

    fun openEventList()

    fun openWelcome()

    fun openAttendeeInfo()

    fun openWebPage(url: String, title: String?)

}
