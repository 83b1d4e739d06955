/*
 * Turns a menu's EventComponent into a Parcelable navigation key for the screen that shows it, or
 * null when no key can be built. Navigators and features are injected through Koin, and a map from
 * each component's concrete class to a builder lambda holds the per-type logic. createViewKey
 * looks up the builder by the runtime class and passes it the component and the id. Each builder
 * casts the component back to its own type, reads its name, description and settings, and calls
 * one navigator, passing ViewMode.MENU wherever a ViewMode is taken.
 */
package com.syrefen.menu

import android.os.Parcelable
import com.syrefen.AttendeeNavigator
import com.syrefen.ViewProvider
import com.syrefen.ExtraNavigator
import com.syrefen.Feature
import com.syrefen.MapNavigator
import com.syrefen.PlaceholderContract
import com.syrefen.ProfileNavigator
import com.syrefen.ReactNavigator
import com.syrefen.ScheduleNavigator
import com.syrefen.TimeSettingsNavigator
import com.syrefen.ViewMode
import com.syrefen.api.content.entities.AdministrationComponent
import com.syrefen.api.content.entities.AttendeesComponent
import com.syrefen.api.content.entities.ChatComponent
import com.syrefen.api.content.entities.EventComponent
import com.syrefen.api.content.entities.MapComponent
import com.syrefen.api.content.entities.MeetingsComponent
import com.syrefen.api.content.entities.MyTeamComponent
import com.syrefen.api.content.entities.ProfileComponent
import com.syrefen.api.content.entities.ProfileQrComponent
import com.syrefen.api.content.entities.ReactNativeComponent
import com.syrefen.api.content.entities.ScheduleComponent
import com.syrefen.api.content.entities.SpeakersComponent
import com.syrefen.api.content.entities.WebViewComponent
import com.syrefen.api.content.entities.ZoomMeetingComponent
import com.syrefen.events.ReactConfigProvider
import com.syrefen.profile.EditProfileMode
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import kotlin.reflect.KClass

class EventComponentViewKeyFactory : KoinComponent {

    /**
     * Koin's inject delegates resolve lazily on first access, so Koin must be started before any
     * builder runs.
     */
    private val profileFactory by inject<ProfileNavigator>()
    private val webViewFeature by inject<Feature.WebView>()
    private val reactNativeFactory by inject<ReactNavigator>()
    private val attendeesFactory by inject<AttendeeNavigator>()
    private val scheduleFactory by inject<ScheduleNavigator>()
    private val mapFactory by inject<MapNavigator>()
    private val chatFactory by inject<ViewProvider>()
    private val meetingsFactory by inject<TimeSettingsNavigator>()
    private val zoomFactory by inject<ExtraNavigator>()
    private val pageFactory by inject<PlaceholderContract>()
    private val eventsFactory by inject<ReactConfigProvider>()

    /**
     * Keys are exact KClass values, so a subclass of a listed component finds no entry. Each
     * lambda's cast matches because the lambda is only reached through its own class key.
     */
    private val keyBuilders: Map<KClass<out EventComponent>, (EventComponent, Long) -> Parcelable?> = mapOf(
        AdministrationComponent::class to { eventComponent, id ->
            eventComponent as AdministrationComponent

            val title = eventComponent.name
            val url = eventComponent.settings?.baseUrl
            val description = eventComponent.description

            // Without a base URL no key is built, and createViewKey returns null for this
            // component.
            if (url != null) {
                webViewFeature.createZipKey(id, url, title, description, ViewMode.MENU)
            } else null
        },
        AttendeesComponent::class to { eventComponent, id ->
            eventComponent as AttendeesComponent
            attendeesFactory.createAttendeeTabKey(id, eventComponent.id)
        },
        ChatComponent::class to { _, id ->
            chatFactory.createKey(id)
        },
        MeetingsComponent::class to { _, id ->
            meetingsFactory.createKey(id)
        },
        MapComponent::class to { eventComponent, id ->
            eventComponent as MapComponent

            mapFactory.createKey(id, eventComponent.id)
        },
        ProfileComponent::class to { _, id ->
            profileFactory.createEditProfileKey(id, EditProfileMode.MENU)
        },
        ProfileQrComponent::class to { _, id ->
            profileFactory.createProfileKeyById(id)
        },
        ReactNativeComponent::class to { eventComponent, id ->
            eventComponent as ReactNativeComponent

            // Both branches currently use the component name
            val title = if (eventComponent.settings?.moduleName == "quests") {
                eventComponent.name
            } else {
                eventComponent.name
            }

            // The React Native config is built for MENU mode and passed to the navigator together
            // with the title.
            val config = eventsFactory.getComponentConfig(eventComponent, ViewMode.MENU)
            reactNativeFactory.createKey(id, config, title)
        },
        ScheduleComponent::class to { eventComponent, id ->
            eventComponent as ScheduleComponent

            // Only an explicit true selects the endless key. Null settings or a null club flag
            // fall through to the regular key.
            if (eventComponent.settings?.club == true) {
                scheduleFactory.createEndlessKey(id, eventComponent.id)
            } else {
                scheduleFactory.createRegularKey(id, eventComponent.id)
            }
        },
        SpeakersComponent::class to { eventComponent, id ->
            eventComponent as SpeakersComponent
            attendeesFactory.createAttendeeKey(id, eventComponent.id)
        },
        WebViewComponent::class to { eventComponent, id ->
            eventComponent as WebViewComponent

            // A missing settings object or URL becomes an empty string, so a key is still built
            // here, unlike the administration case.
            val url = eventComponent.settings?.url.orEmpty()
            // The type defaults to LINK when settings or its type is null.
            val type = eventComponent.settings?.type ?: WebViewComponent.Type.LINK
            // This is true only when openLinksInApp is exactly true. It is passed as the last
            // argument to both key builders below.
            val fallback = eventComponent.settings?.openLinksInApp == true
            // Only CARD maps to the card style. Any other value, including null, gives FULLSCREEN.
            val style = when (eventComponent.settings?.style) {
                WebViewComponent.Style.CARD -> Feature.WebView.ViewStyle.CARD
                else -> Feature.WebView.ViewStyle.FULLSCREEN
            }

            val title = eventComponent.name
            val description = eventComponent.description

            // ZIP content goes through createZipKey and links through createLinkKey, and both
            // receive the same arguments.
            when (type) {
                WebViewComponent.Type.ZIP -> {
                    webViewFeature.createZipKey(id, url, title, description, ViewMode.MENU, style, fallback)
                }
                WebViewComponent.Type.LINK -> {
                    webViewFeature.createLinkKey(id, url, title, description, ViewMode.MENU, style, fallback)
                }
            }
        },
        ZoomMeetingComponent::class to { eventComponent, id ->
            eventComponent as ZoomMeetingComponent

            // The title comes from the description, not the name, and a null description becomes
            // an empty string. Settings are read without a null check here.
            val title = eventComponent.description.orEmpty()
            val joinUrl = eventComponent.settings.joinUrl
            val passcode = eventComponent.settings.password

            zoomFactory.createExtraKey(id, title, joinUrl, passcode)
        },
        MyTeamComponent::class to { eventComponent, id ->
            eventComponent as MyTeamComponent

            // A missing base URL becomes an empty string. Only CARD gives the card style; any
            // other value, including null, gives FULLSCREEN.
            val url = eventComponent.settings?.baseUrl.orEmpty()
            val style = when (eventComponent.settings?.style) {
                MyTeamComponent.Style.CARD -> Feature.WebView.ViewStyle.CARD
                else -> Feature.WebView.ViewStyle.FULLSCREEN
            }

            val title = eventComponent.name
            val description = eventComponent.description

            // In-app link opening is passed as true regardless of settings, and the link builder
            // is always used.
            webViewFeature.createLinkKey(id, url, title, description, ViewMode.MENU, style, true)
        },
    )

    /**
     * Returns null when the component's runtime class has no entry in keyBuilders.
     */
    fun createViewKey(eventComponent: EventComponent, id: Long): Parcelable? {
        return keyBuilders[eventComponent::class]?.invoke(eventComponent, id)
    }
}
