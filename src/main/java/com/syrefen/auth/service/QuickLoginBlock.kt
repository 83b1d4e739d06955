/*
 * Quick login: quickLoginValidate's stored-token request runs inside validate, and fetchProfile's
 * result for that response is returned.
 */
package com.syrefen.auth.service

import app.log.Logger2
import com.syrefen.profile.data.Profile2

internal suspend fun DefaultAuthService.quickLoginBlock(eventId: Long, profile: Profile2): Profile2 {
    Logger2.verbose("AuthService", "#quickLogin(eventId: %s, profileId: %s)", eventId, profile.id)
    return fetchProfile(eventId, validate(eventId) { quickLoginValidate(eventId, profile) })
}
