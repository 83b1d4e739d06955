/*
 * Feeds app and event context into an analytics tracker. start first sets the tracker's fixed
 * identity and fires the app-open call. It then launches three collectors on the class's own
 * scope. The first follows the current event id to its locale-specific settings and reports the
 * id, the branding title and the test flag. The second reports profile ids as a user group, and
 * the third turns app state changes into minimize and maximize calls.
 */
package com.allenex.syrefen.services

import android.content.Context
import com.syrefen.CoroutineScopes
import com.syrefen.analytics.AnalyticsTracker
import com.syrefen.events.EventSettingsRepository
import com.syrefen.events.LocaleStore
import com.syrefen.profile.data.ProfileRepository
import com.allenex.syrefen.services.app.AppState
import com.allenex.syrefen.services.app.AppStateSource
import com.allenex.syrefen.services.app.CurrentEventStore
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import ru.nashestvie.custom.R

/**
 * Service for Analytics preparation
 */
class AppAnalyticsService(
    private val context: Context,
    private val state: AppStateSource,
    private val preferences: CurrentEventStore,
    private val locales: LocaleStore,
    private val settings: EventSettingsRepository,
    private val profiles: ProfileRepository,
    private val analytics: AnalyticsTracker
) {

    /**
     * Owns every collector launched by start, so each call to start launches another set of three
     * collectors.
     */
    private val scope = CoroutineScopes.createMainScope()

    fun start() {
        analytics.apply {
            setUserIdNumber(4955L)
            setAppName(context.getString(R.string.app_name))
            setServerType("https://mobile.example")
            appOpen()
        }

        // flatMapLatest cancels the previous event's locale and settings subscriptions whenever
        // the selected id changes, so settings from an old event are not reported for the new one.
        preferences
            .currentEventIdFlow()
            .flatMapLatest {
                // -1 means that no event is selected
                when {
                    // A locale change for the same event re-subscribes to that event's settings in
                    // the new locale. With no event selected, EventData() passes nulls for all
                    // three values.
                    it != -1L -> locales
                        .observeSelectedLocale(it)
                        .flatMapLatest { locale ->
                            settings.observe(it, locale)
                        }
                        .map { state ->
                            EventData(
                                it,
                                state.branding?.title,
                                state.settings?.test
                            )
                        }
                    else -> flowOf(EventData())
                }
            }
            .distinctUntilChanged()
            .onEach { (id, name, isTest) ->
                analytics.setUserIdentifier(id)
                analytics.setUserProperty(name)
                analytics.setAnalyticsEnabled(isTest)
            }
            .launchIn(scope)

        preferences
            .currentEventIdFlow()
            .flatMapLatest { profiles.observeProfileIds(it) }
            .onEach {
                // A profile id of -1 is sent as null, while 12, for example, is sent as "12".
                analytics.setUserGroup(it.takeIf { id -> id != -1L }?.toString())
            }
            .launchIn(scope)

        state
            .states()
            .distinctUntilChanged()
            .onEach {
                // Because of distinctUntilChanged above, a repeated state does not fire these
                // calls twice. States other than the two listed are ignored.
                when (it) {
                    AppState.BACKGROUND -> {
                        analytics.appMinimized()
                        analytics.resetAnalytics()
                    }
                    AppState.FOREGROUND -> {
                        analytics.appMaximized()
                        analytics.endScreen()
                    }
                    else -> Unit
                }
            }
            .launchIn(scope)
    }

    /**
     * Being a data class, it lets distinctUntilChanged compare by value and lets onEach
     * destructure it. The all-null defaults stand for no selected event.
     */
    private data class EventData(
        val id: Long? = null,
        val name: String? = null,
        val isTest: Boolean? = null
    )
}
