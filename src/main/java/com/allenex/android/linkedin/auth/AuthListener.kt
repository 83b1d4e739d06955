/*
 * Callbacks for the three sign-in outcomes: success, failure and cancellation.
 */
package com.allenex.android.linkedin.auth

interface AuthListener {
    fun onSuccess(authInfo: AuthInfo)
    fun onFailure(error: AuthError)
    fun onCancel()
}
