package com.syrefen.api.content.entities

/**
 * Component with map settings.
 *
 * @property settings Component settings.
 */
class MapComponent(val settings: Settings? = null) : EventComponent() {

    /**
     * Compares exact classes, so a subclass instance is never equal to a MapComponent, keeping
     * equals symmetric.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other?.javaClass != MapComponent::class.java) {
            return false
        }

        // Base fields must match too; without this, components differing only in inherited state
        // would compare equal.
        if (!super.equals(other)) {
            return false
        }

        other as MapComponent

        if (settings != other.settings) {
            return false
        }

        return true
    }

    /**
     * Folds settings into the base hash the same way equals compares them, so equal objects hash
     * alike; null settings contribute 0.
     */
    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + (settings?.hashCode() ?: 0)
        return result
    }

    /**
     * Map settings.
     *
     * @property globalMap Global map.
     * @property indoorMap Indoor map.
     */
    data class Settings(
            val globalMap: Map? = null,
            val indoorMap: Map? = null) {

        /**
         * Some map.
         *
         * @property title Title.
         * @property isEnabled Check flag if the map is enabled.
         */
        data class Map(
                val title: String? = null,
                private val enabled: Boolean? = null) {

            /**
             * An absent flag counts as disabled.
             */
            val isEnabled: Boolean
                get() = enabled ?: false
        }
    }
}
