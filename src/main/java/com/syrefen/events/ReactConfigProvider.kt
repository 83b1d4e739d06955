package com.syrefen.events

import com.syrefen.ViewMode
import com.syrefen.api.content.entities.ReactNativeComponent
import com.syrefen.react.ReactConfig

interface ReactConfigProvider {

    suspend fun loadEventConfig(eventId: EventId, locale: Locale, options: Map<String, Any?>?): ReactConfig

    suspend fun loadComponentConfig(eventId: EventId, componentId: ComponentId, options: Map<String, Any?>?): ReactConfig

    /**
     * Not suspending, unlike the other loaders; it builds from the component passed in.
     */
    fun getComponentConfig(component: ReactNativeComponent, mode: ViewMode = ViewMode.DEFAULT, options: Map<String, Any?> = emptyMap()): ReactConfig

    suspend fun getComponentState(eventId: EventId, componentId: ComponentId, options: Map<String, Any?>?): ReactConfig

    /**
     * Locale defaults to null and options to an empty map.
     */
    suspend fun getPollConfig(eventId: EventId, componentId: ComponentId, locale: Locale? = null, options: Map<String, Any?>? = emptyMap()): ReactConfig
}
