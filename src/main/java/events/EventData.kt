package events

import com.syrefen.Theme

/**
 * The header of an event as the chat screens show it: background image, icon, title and theme.
 */
data class EventData(
    val background: String? = null,
    val icon: String? = null,
    val title: String = "",
    val theme: Theme = Theme.LIGHT,
)
