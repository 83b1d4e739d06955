package com.syrefen.auth.service

/**
 * Login failures carry a Type plus either a string resource id or a ready message.
 */
sealed class AuthError(val type: Type) {

    enum class Type {
        DECLINED, MODERATION, UNKNOWN
    }

    class ResourceError(type: Type, val messageResId: Int) : AuthError(type)

    class MessageError(type: Type, val message: CharSequence) : AuthError(type)

}
