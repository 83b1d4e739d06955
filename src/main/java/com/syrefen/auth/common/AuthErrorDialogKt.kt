/*
 * Sets a dialog builder's message from an auth error, as a string resource or plain text,
 * returning the builder for chaining.
 */
package com.syrefen.auth.common

import androidx.appcompat.app.AlertDialog
import com.syrefen.auth.service.AuthError

fun AlertDialog.Builder.applyError(error: AuthError): AlertDialog.Builder
{
    when (error)
    {
        is AuthError.ResourceError -> setMessage(error.messageResId)

        is AuthError.MessageError -> setMessage(error.message)
    }

    return this
}
