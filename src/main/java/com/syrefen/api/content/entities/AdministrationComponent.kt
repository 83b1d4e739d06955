/*
 * An event component with an optional base URL setting. Its equality and hash extend the parent's,
 * so two instances match only when the parent check passes and their settings are equal.
 */
package com.syrefen.api.content.entities

class AdministrationComponent(
    val settings: Settings? = null
) : EventComponent() {
    override fun equals(other: Any?) =
        if (this === other)
            true
        else when {
            javaClass != other?.javaClass ||
                !super.equals(other) -> false
            else -> {
                other as AdministrationComponent
                settings == other.settings
            }
        }

    override fun hashCode() = super.hashCode() * 31 + (settings?.hashCode() ?: 0)

    data class Settings(
        val baseUrl: String? = null
    )
}
