/*
 * A menu component that carries a Zoom join url and an optional password, and is compared by value
 * like the other components.
 */
package com.syrefen.api.content.entities

/**
 * A Zoom meeting in the event menu; its settings are expected in the JSON.
 */
class ZoomMeetingComponent(val settings: Settings) : EventComponent() {

    override fun equals(other: Any?) =
        this === other || (super.equals(other) && settings == (other as ZoomMeetingComponent).settings)

    /**
     * Combines the base hash with the settings, matching how equals combines them.
     */
    override fun hashCode() = super.hashCode() * 31 + settings.hashCode()

    data class Settings(
        val joinUrl: String,
        val password: String? = null
    )
}
