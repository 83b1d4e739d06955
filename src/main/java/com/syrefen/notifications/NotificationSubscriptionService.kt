/*
 * Keeps a notification hub registration matched to a set of tags and a push token. start() seeds
 * the tag store with fixed tags. It then keeps the store updated from locale, current-event and
 * login-state flows, all launched in one main scope. When a hub can be built, it fetches a
 * Firebase token into the token source and, on a repeating ticker, combines the latest tags and
 * token and registers them with the hub. subscribedTags records the last tags that registered
 * without error and decides whether another registration is needed.
 */
package com.syrefen.notifications

import android.content.Context
import app.log.Logger2
import com.azure.notifications.NotificationHub
import com.syrefen.CoroutineScopes
import com.syrefen.TickerMode
import com.syrefen.auth.AuthAction
import com.syrefen.auth.service.AuthService2
import com.syrefen.flowTicker
import com.google.firebase.messaging.FirebaseMessaging
import com.allenex.syrefen.services.app.CurrentEventStore
import app.locale.LocaleProvider
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient

/**
 * Keeps the notification hub subscription in sync with the current token and tags.
 */
class NotificationSubscriptionService(
    private val context: Context,
    private val settings: AzureConfig,
    private val client: OkHttpClient,
    private val locales: LocaleProvider,
    private val preferences: CurrentEventStore,
    private val tokens: NotificationTokenSource,
    private val tags: NotificationTagStore,
    private val authService:AuthService2
) {
    /**
     * Null when either config value is empty; start() then still maintains the tags but never
     * fetches a token or registers.
     */
    private val hub = createHub(settings)
    private val scope = CoroutineScopes.createMainScope()
    /**
     * Starts empty, so the first non-empty tag collection differs from it and triggers a
     * registration.
     */
    private val subscribedTags = MutableStateFlow<Collection<NotificationTag>>(setOf())

    private fun createHub(config: AzureConfig): NotificationHub? {
        return if (config.hubName.isNotEmpty() && config.connectionString.isNotEmpty()) {
            NotificationHub(config.hubName, config.connectionString, client)
        } else {
            null
        }
    }

    /**
     * Only a successful result reaches the token source; the catch covers exceptions thrown while
     * starting the request, not a task that later fails.
     */
    private fun fetchPushToken() {
        try {
            FirebaseMessaging.getInstance().token.addOnSuccessListener {
                tokens.setToken(it)
            }
        } catch (ex: Throwable) {
            Logger2.info(Tag, "Unable to get notification token, error: ${ex.message}")
        }
    }

    /**
     * Returns the launched Job; each call adds the fixed tags again and starts another set of
     * collectors in the same scope.
     */
    fun start() = scope.launch {
        tags.addTags(
            listOf(NotificationTag(context.packageName), NotificationTag("platform-android")) +
                settings.tags.map { NotificationTag(it) }
        )

        locales
            .observeLocale()
            .map { NotificationTag.ofLanguage(it.language) }
            .onEach { tags.bindTag("language-.+", it) }
            .launchIn(scope)

        preferences
            .currentEventIdFlow()
            .filter { it != -1L }
            .onEach { tags.addTag(NotificationTag.ofEvent(it)) }
            .launchIn(scope)
        authService.observeAuthState()
            .onEach{
                when(it){
                    is AuthAction.LoginAction -> {
                        tags.addTag(NotificationTag.ofUser(it.profileId))
                    }
                    is AuthAction.LogoutAction -> {
                        // Removes the tag built from the same profileId that login added, so a
                        // login and logout of one profile cancel out.
                        tags.removeTag(NotificationTag.ofUser(it.profileId))
                    }
                }
            }
            .launchIn(scope)

        if (hub != null) {
            fetchPushToken()

            // Periodically re-check whether the hub subscription matches the current tags
            flowTicker(30_000, 0, TickerMode.FIXED_DELAY)
                .flatMapLatest {
                    // combine emits only after both the tag and token flows have emitted at least
                    // once, and flatMapLatest cancels this collection on each tick and starts it
                    // afresh.
                    combine(tags.tags, tokens.token) { tags, token -> tags to token }
                        .map { (tags, token) ->
                            if (tags != subscribedTags.value) {
                                Logger2.verbose(Tag, """
                                  |Subscribing to notifications:
                                  |  token: $token
                                  |  tags: ${tags.map { it.name }.joinToString(prefix = "[", postfix = "]")}
                                  |""".trimMargin())
                                // `subscribedTags` is updated only after the registration returns
                                // without throwing, so a failed call is retried on the next tick or
                                // on the next tag or token change.
                                hub.register(token, tags.map { it.name })
                                subscribedTags.value = tags
                                Logger2.verbose(Tag, "Subscribed to notifications")
                            }
                        }
                        .catch { ex ->
                            Logger2.info(Tag, "Unable to subscribe to notifications: ${ex.message}")
                            // Emitting Unit ends the inner flow normally, so the ticker keeps
                            // running and the next tick tries again.
                            emit(Unit)
                        }
                }
                .launchIn(scope)
        }
    }

    companion object {
        private const val Tag = "Notifications"
    }
}
