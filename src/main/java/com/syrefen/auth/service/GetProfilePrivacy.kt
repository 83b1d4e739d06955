/*
 * A step invoked like a function that sends the stored privacy acceptance date to the API,
 * together with both tokens.
 */
package com.syrefen.auth.service

internal class GetProfilePrivacy(
        private val service: DefaultAuthService,
        private val apiToken: String,
        private val token: String
) {

    suspend operator fun invoke() {
        // A null stored acceptance date skips the call entirely; nothing is sent.
        service.privacyStore.getAcceptanceDate()?.let {
            service.apiSession.acceptPrivacyPolicy(apiToken = apiToken, authToken = token, acceptanceDate = it)
        }
    }
}
