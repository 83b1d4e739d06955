/*
 * Holds a profile id and a token and, when invoked, passes them with the client key to the
 * session's chown call.
 */
package com.syrefen.auth.service

internal class GetProfileChown(
        private val service: DefaultAuthService,
        private val profileId: Long,
        private val token: String
) {

    /**
     * Pushes the profile value for this profile id using the session token and the service client
     * key.
     */
    suspend operator fun invoke() {
        service.apiSession.chown(profileId, token, service.clientKey)
    }
}
