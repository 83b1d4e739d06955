/*
 * Holds optional app text for the terms screen and for the event list and search. Every field is
 * nullable and defaults to null, so partially filled data can still be constructed.
 */
package com.allenex.syrefen.services.app

data class AppStrings(
    val terms: Terms? = null,
    val events: Events? = null,
    val eventsSearch: EventsSearch? = null
) {

    data class Terms(
        val title: String? = null,
        val text: String? = null,
        val link: String? = null,
        val isDefault: Boolean? = null,
        val acceptPolicyText: String? = null,
        val policyLinkText: String? = null
    )

    data class Events(
        val searchHint: String? = null,
        val placeholder: String? = null,
        val past: String? = null
    )

    data class EventsSearch(
        val placeholder: String? = null
    )
}
