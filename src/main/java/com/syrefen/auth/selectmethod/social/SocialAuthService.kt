/*
 * Gives each social login provider one shape: bind and unbind around use, login to start,
 * onActivityResult to finish, and a Listener for the outcome.
 */
package com.syrefen.auth.selectmethod.social

import android.content.Intent

interface SocialAuthService {

    fun bind()

    fun unbind()

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)

    fun login()

    interface AuthToken {

        val type: String

        val token: String

        val userId: String

        val email: String?
    }

    interface Listener {

        fun onCancel()

        fun onError(t: Throwable)

        fun onSuccess(token: AuthToken)
    }
}
