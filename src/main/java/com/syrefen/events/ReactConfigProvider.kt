package com.syrefen.events

import com.syrefen.ViewMode
import com.syrefen.api.content.entities.ReactNativeComponent
import com.syrefen.react.ReactConfig

interface ReactConfigProvider {

    /**
     * The config of the event's react native component named [componentName], opened modally.
     */
    suspend fun loadEventConfig(eventId: EventId, componentName: String, options: Map<String, Any?>?): ReactConfig

    /**
     * The config of the event's catalogs, opened at the catalog [catalogId].
     */
    suspend fun loadComponentConfig(eventId: EventId, catalogId: Long, options: Map<String, Any?>?): ReactConfig

    /**
     * Not suspending, unlike the other loaders; it builds from the component passed in.
     */
    fun getComponentConfig(component: ReactNativeComponent, mode: ViewMode = ViewMode.DEFAULT, options: Map<String, Any?>? = emptyMap()): ReactConfig

    /**
     * The config of the event's quests, opened at the quest [questId].
     */
    suspend fun getComponentState(eventId: EventId, questId: Long, options: Map<String, Any?>?): ReactConfig

    /**
     * The component name defaults to null and options to an empty map.
     */
    suspend fun getPollConfig(eventId: EventId, pollId: Long, componentName: String? = null, options: Map<String, Any?>? = emptyMap()): ReactConfig
}
