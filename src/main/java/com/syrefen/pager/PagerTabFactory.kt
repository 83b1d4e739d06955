/*
 * Builds tab titles either from fixed text or from an event id, a component id and a default
 * title.
 */
package com.syrefen.pager

fun createTextTitle(title: String): PagerTab.PagerTabTitle = TextTabTitle(title)

fun createComponentTitle(eventId: Long, componentId: String, defaultTitle: String): PagerTab.PagerTabTitle {
    return PagerTabTitleComponent(
        eventId = eventId,
        componentId = componentId,
        title = defaultTitle
    )
}
