/*
 * Backs the select-method screen with suspend calls run on Dispatchers.IO: fetching a localized
 * string, social login and attendee search by name. eventId, analytics, getPostAuthAction and
 * isProfileComplete come from the base types rather than from this class. Search results are kept
 * in a state flow so the presenter can read them after searchAttendee reports SHOW_SEARCH_RESULT.
 */
package com.syrefen.auth.selectmethod

import com.syrefen.api.AuthApi
import com.syrefen.api.mobile.entities.ProfileSearchItem
import com.syrefen.auth.AuthInfo
import com.syrefen.auth.AuthMethod
import com.syrefen.auth.base.PostAuthAction
import com.syrefen.auth.base.RegModel
import com.syrefen.auth.selectmethod.social.SocialAuthService
import com.syrefen.auth.service.AuthService2
import com.syrefen.events.EventStringsRepository
import com.syrefen.events.LocaleStore
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.withContext
import org.koin.core.component.inject

/**
 * Implements a select method model.
 *
 * @param authInfo Authorization info.
 */
internal class AuthSelectMethodModel(private val authInfo: AuthInfo) :
    RegModel(authInfo.eventId),
    AuthSelectMethodModel2 {

    private val apiService: AuthApi by inject()
    private val authService: AuthService2 by inject()
    private val eventsManager: EventStringsRepository by inject()
    private val eventRepository: LocaleStore by inject()
    /**
     * Starts as null, so getSearchResults returns an empty list until a search finds something.
     */
    private val searchResults = MutableStateFlow<List<ProfileSearchItem>?>(null)

    /**
     * Despite the name, it returns the event's profile-not-found error text in the event's default
     * locale, and null when the strings or their errors are absent.
     */
    override suspend fun loadSavedName(): String? = withContext(Dispatchers.IO) {
        try {
            val locale = eventRepository.defaultLocale(eventId)
            val strings = eventsManager.load(eventId, locale)
            strings?.errors?.profileNotFound
        } catch (e: CancellationException) {
            // Cancellation is rethrown so coroutine cancellation still works; any other failure
            // gives an empty string instead.
            throw e
        } catch (e: Throwable) {
            ""
        }
    }

    override fun cancel() {
        // The not-now tap is logged only when the screen was opened in INITIAL mode.
        if (authInfo.mode == AuthInfo.Mode.INITIAL) {
            analytics.authNotNowTapped()
        }
    }

    override suspend fun authorizeSocial(token: SocialAuthService.AuthToken): PostAuthAction = withContext(Dispatchers.IO) {
        // A null email is sent as an empty string. Login failures are not caught, so they reach
        // the caller and skip the analytics call.
        with(authService.socialLogin(eventId, token.type, token.token, token.userId, token.email.orEmpty())) {
            getPostAuthAction(this).also {
                analytics.authLoggedIn(authInfo.source, AuthMethod.SOCIAL_SERVICE)
            }
        }
    }

    override suspend fun searchAttendee(name: String): AuthSelectMethod.Action = withContext(Dispatchers.IO) {
        val foundItems = apiService.search(eventId, name)

        // Two matches are cached and give SHOW_SEARCH_RESULT. With zero matches the cache keeps
        // any earlier results, and the profile state picks between the error and sign-up.
        if (foundItems.isNotEmpty()) {
            searchResults.value = foundItems
            AuthSelectMethod.Action.SHOW_SEARCH_RESULT
        } else {
            if (isProfileComplete()) {
                AuthSelectMethod.Action.SHOW_USER_NOT_FOUND_ERROR
            } else {
                AuthSelectMethod.Action.SHOW_SIGN_UP
            }
        }
    }

    override fun getSearchResults(): List<ProfileSearchItem> = searchResults.value.orEmpty()
}
