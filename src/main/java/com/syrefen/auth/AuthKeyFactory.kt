package com.syrefen.auth

import com.syrefen.AuthNavigator
import com.syrefen.auth.quckstart.QuickstartKey
import com.syrefen.auth.root.AuthRootKey
import com.syrefen.auth.welcome.WelcomeKey

/**
 * Maps AuthNavigator requests to concrete screen keys. The login key opens AuthRootKey with the given
 * AuthInfo.
 */
internal class AuthKeyFactory : AuthNavigator {

    override fun createLoginKey(info: AuthInfo): AuthRootKey {
        return AuthRootKey(info)
    }

    override fun createAuthKey(attendeeId: Long, info: AuthInfo): QuickstartKey {
        return QuickstartKey(attendeeId, info)
    }

    /**
     * Sign-up needs only welcomeId; no AuthInfo is carried.
     */
    override fun createSignupKey(welcomeId: Long): WelcomeKey {
        return WelcomeKey(welcomeId)
    }
}
