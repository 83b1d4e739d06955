/*
 * Stores one boolean per event id in preferences; an event never marked reads as not visited.
 */
package app.visits

import com.allenex.syrefen.services.app.PreferencesStore

/** Remembers, per event, whether its menu has been shown once. */
interface MenuVisitTracker {
    fun isMenuVisited(eventId: Long): Boolean

    fun markMenuVisited(eventId: Long)
}

class PreferencesMenuVisitTracker(private val preferences: PreferencesStore) : MenuVisitTracker {

    override fun isMenuVisited(eventId: Long) = preferences.getBoolean(key(eventId), false)

    override fun markMenuVisited(eventId: Long) = preferences.putBoolean(key(eventId), true)

    /**
     * Putting the id in the key keeps events apart; for example, event 42 uses "menu-visited-42".
     */
    private fun key(eventId: Long) = "menu-visited-$eventId"
}
