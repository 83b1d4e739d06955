/*
 * Plain value that carries a provider's login result to the Listener.
 */
package com.syrefen.auth.selectmethod.social

data class SocialAuthToken(
    override val type: String,
    override val token: String,
    override val userId: String,
    override val email: String?
) : SocialAuthService.AuthToken
