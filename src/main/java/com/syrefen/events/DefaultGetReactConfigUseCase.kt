/*
 * Builds ReactConfig values for an event's React Native screens: catalogs, quests, polls and named
 * components. Each suspend loader resolves the event's default locale, loads the event settings
 * for that locale, picks the matching React Native settings and passes them to createReactConfig.
 * That method chooses the Android bundle for config.rnVersion and maps the content type. Missing
 * settings, components or versions are thrown as NoSuchElementException, and in every property
 * merge a later map overrides earlier keys.
 */
package com.syrefen.events

import app.config.AppConfig
import com.syrefen.ViewMode
import com.syrefen.api.content.entities.ReactNativeComponent
import com.syrefen.react.ReactBundleType
import com.syrefen.react.ReactConfig

internal class DefaultGetReactConfigUseCase(
    private val locales: LocaleStore,
    private val settings: EventSettingsRepository,
    private val config: AppConfig,
) : ReactConfigProvider {
    override suspend fun loadComponentConfig(
        eventId: Long,
        catalogId: Long,
        properties: Map<String, Any?>?,
    ): ReactConfig {
        val locale = locales.defaultLocale(eventId)
        val eventSettings = settings.load(eventId, locale)
        val reactConfig = eventSettings.settings?.catalogs?.rn
            ?: throw NoSuchElementException("React native settings for catalogs are missing in EventSettings")

        // Merge order is settings props, then caller properties, then catalogId, so catalogId
        // overrides any caller key with the same name.
        return createReactConfig(
            reactConfig,
            id = "",
            ViewMode.DEFAULT,
            reactConfig.props.orEmpty() + properties.orEmpty() + ("catalogId" to catalogId)
        )
    }

    override suspend fun loadEventConfig(
        eventId: Long, componentName: String, properties: Map<String, Any?>?,
    ): ReactConfig {
        val locale = locales.defaultLocale(eventId)
        val eventSettings = settings.load(eventId, locale)
        // Only ReactNativeComponent entries are searched, and the first one whose name matches
        // wins, so later duplicates are ignored.
        val reactConfig = eventSettings.components
            .asSequence()
            .filterIsInstance<ReactNativeComponent>()
            .find { it.name == componentName }
            ?: throw NoSuchElementException("Unable to find react native component $componentName")

        // Event components always open as MODAL, while the other loaders use DEFAULT.
        return getComponentConfig(reactConfig, ViewMode.MODAL, properties)
    }

    override fun getComponentConfig(
        component: ReactNativeComponent,
        mode: ViewMode,
        properties: Map<String, Any?>?,
    ): ReactConfig {
        val reactConfig = component.settings
            ?: throw NoSuchElementException("React native settings for component ${component.name} are missing")

        // A null component id becomes an empty string, and no extra id key is added to the
        // properties here.
        return createReactConfig(reactConfig, id = component.id.orEmpty(), mode, properties.orEmpty())
    }

    override suspend fun getComponentState(
        eventId: Long,
        questId: Long,
        properties: Map<String, Any?>?,
    ): ReactConfig {
        val locale = locales.defaultLocale(eventId)
        val eventSettings = settings.load(eventId, locale)
        val reactConfig = eventSettings.settings?.quests?.rn
            ?: throw NoSuchElementException("React native settings for quests are missing in EventSettings")

        return createReactConfig(
            settings = reactConfig,
            id = "",
            mode = ViewMode.DEFAULT,
            properties = reactConfig.props.orEmpty() + properties.orEmpty() + ("questId" to questId)
        )
    }

    override suspend fun getPollConfig(
        eventId: Long,
        pollId: Long,
        componentName: String?,
        properties: Map<String, Any?>?,
    ): ReactConfig {
        val locale = locales.defaultLocale(eventId)
        val eventSettings = settings.load(eventId, locale)
        val reactConfig = eventSettings.settings?.polls?.rn
            ?: throw NoSuchElementException("React native settings for polls are missing in EventSettings")

        // The caller's componentName becomes the config id, and null gives an empty string.
        return createReactConfig(
            reactConfig,
            id = componentName.orEmpty(),
            ViewMode.DEFAULT,
            reactConfig.props.orEmpty() + properties.orEmpty() + ("pollId" to pollId)
        )
    }

    private fun createReactConfig(
        settings: ReactNativeComponent.Settings,
        id: String,
        mode: ViewMode,
        properties: Map<String, Any?>?,
    ): ReactConfig {
        // Takes the Android bundle of the version matching the app's React Native version
        val version = settings.versions.firstOrNull { it.id == config.rnVersion }
            ?.android
            ?: throw NoSuchElementException("Unable to find supported version of react native component")

        return ReactConfig(
            id,
            version,
            settings.moduleName,
            when (settings.type) {
                ReactNativeComponent.ContentType.LINK -> ReactBundleType.LINK
                ReactNativeComponent.ContentType.ZIP -> ReactBundleType.ZIP
            },
            mode,
            properties = settings.props.orEmpty() + properties.orEmpty(),
        )
    }
}
