/*
 * Closed set of states a search can produce, emitted as a flow by EventsSearchSource, so a when
 * over them can be exhaustive. IdleState is a single object. Every other variant defines equals,
 * hashCode and toString over its one property, so two states of the same type with equal values
 * compare equal.
 */
package com.syrefen.multievent.ui.search

import com.syrefen.multievent.ui.list.EventItem

internal sealed class SearchState {

    object IdleState : SearchState()

    /**
     * Equality uses the CharSequence's own equals: two Strings with the same text match, while
     * other CharSequence types may compare by identity.
     */
    class NotFoundState(val description: CharSequence) : SearchState() {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is NotFoundState) return false
            if (description != other.description) return false
            return true
        }

        override fun hashCode(): Int {
            return description.hashCode()
        }

        override fun toString(): String {
            return "NotFound(description=$description)"
        }
    }

    /**
     * The constructor is protected and description can only be set from inside this class;
     * equality and hashCode both use description.
     */
    class LoginBlockedState protected constructor() : SearchState() {
        var description: CharSequence? = null
            private set

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is LoginBlockedState) return false
            if (description != other.description) return false

            return true
        }

        override fun hashCode(): Int {
            return description!!.hashCode()
        }

        override fun toString(): String {
            return "LoginBlocked(description=$description)"
        }
    }

    /**
     * List equality is element-wise and order-sensitive, relying on EventItem.equals.
     */
    class EventsState(val events: List<EventItem>) : SearchState() {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is EventsState) return false
            if (events != other.events) return false
            return true
        }

        override fun hashCode(): Int {
            return events.hashCode()
        }

        override fun toString(): String {
            return "Events(events=$events)"
        }
    }

    /**
     * Carries a list of events with the error, compared the same way as EventsState.
     */
    class ErrorState(val events: List<EventItem>) : SearchState() {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ErrorState) return false
            if (events != other.events) return false
            return true
        }

        override fun hashCode(): Int {
            return events.hashCode()
        }

        override fun toString(): String {
            return "Error(events=$events)"
        }
    }

    /**
     * Same list-based equality as EventsState, but a distinct type so a when can handle it
     * separately.
     */
    class EventsWithHiddenState(val events: List<EventItem>) : SearchState() {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is EventsWithHiddenState) return false
            if (events != other.events) return false
            return true
        }

        override fun hashCode(): Int {
            return events.hashCode()
        }

        override fun toString(): String {
            return "EventsWithHidden(events=$events)"
        }
    }

    /**
     * Compared by description, like NotFoundState.
     */
    class EmptyState(val description: CharSequence) : SearchState() {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is EmptyState) return false
            if (description != other.description) return false
            return true
        }

        override fun hashCode(): Int {
            return description.hashCode()
        }

        override fun toString(): String {
            return "Empty(description=$description)"
        }
    }
}
