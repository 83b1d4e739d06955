/*
 * Implements AuthApi by building request entities from plain arguments and forwarding them to
 * MobileApi, with every call run through runApi. Only the PIN login adds a signature and turns
 * unauthorized failures into a typed exception; the other calls add nothing beyond runApi.
 */
package com.syrefen.api

import app.service.MobileApi
import com.syrefen.api.common.runApi
import com.syrefen.api.common.sign
import com.syrefen.api.exception.UnauthorizedException
import com.syrefen.api.exception.isUnauthorized
import com.syrefen.api.mobile.entities.AttendeeSearchRequest
import com.syrefen.api.mobile.entities.AuthRequest
import com.syrefen.api.mobile.entities.AuthResponse
import com.syrefen.api.mobile.entities.PinRequest
import com.syrefen.api.mobile.entities.PinStatus
import com.syrefen.api.mobile.entities.ProfileSearchItem
import com.syrefen.api.mobile.entities.QuickStartAuthRequest
import com.syrefen.api.mobile.entities.QuickstartInfo
import com.syrefen.api.mobile.entities.RegistrationRequest
import com.syrefen.api.mobile.entities.RegistrationResponse
import com.syrefen.api.mobile.entities.SocialAuthRequest

internal class DefaultAuthApi(private val mobileApi: MobileApi) : AuthApi {

    override suspend fun getQuickstartInfo(eventId: Long, attendeeId: Long, token: String) = runApi {
        // The attendee id goes into two argument positions, first and last, with the token second
        // and the event id between them.
        mobileApi.getQuickStartInfo(attendeeId, token, eventId, attendeeId)
    }

    override suspend fun search(eventId: Long, query: String?) = runApi {
        // A null query is passed on as is inside AttendeeSearchRequest.
        mobileApi.searchAttendees(AttendeeSearchRequest(eventId, query))
    }

    override suspend fun quickstart(eventId: Long, profileId: Long, token: String) = runApi {
        // profileId is sent both as a call argument and inside the QuickStartAuthRequest body.
        mobileApi.quickStart(profileId, token, QuickStartAuthRequest(eventId, profileId))
    }

    override suspend fun authorize(
        eventId: Long,
        type: String,
        token: String,
        userId: String?,
        email: String?
    ) = runApi {
        mobileApi.authenticateSocial(SocialAuthRequest(eventId, type, token, userId, email))
    }

    /**
     * For eventId 42 and pin "1234" the signed string is "421234", since no separator is inserted.
     */
    override suspend fun authorize(eventId: Long, pin: String) = try {
        // the signature is computed over the event id followed by the pin
        runApi { mobileApi.authenticate(sign("$eventId$pin"), AuthRequest(eventId, pin)) }
    } catch (e: Throwable) {
        // Only failures that isUnauthorized recognizes become UnauthorizedException, with the
        // original kept as cause; any other error is rethrown unchanged.
        throw if (e.isUnauthorized()) UnauthorizedException("Invalid pin code", e) else e
    }

    override suspend fun register(request: RegistrationRequest) = runApi {
        mobileApi.register(request)
    }

    override suspend fun requestPin(eventId: Long, attendeeId: Long) = runApi {
        mobileApi.sendPin(PinRequest(eventId, attendeeId))
    }
}
