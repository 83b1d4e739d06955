package com.syrefen.auth

/**
 * An authorization method used to identify an auth state.
 */
enum class AuthMethod {

    /**
     * By an identifier.
     */
    ID,

    /**
     * By a phone number.
     */
    PHONE,

    /**
     * By an email address.
     */
    EMAIL,

    /**
     * User found.
     */
    USER_FOUND,

    /**
     * User found after entering a phone.
     */
    USER_FOUND_WITH_PHONE,

    /**
     * User found after entering an email.
     */
    USER_FOUND_WITH_EMAIL,

    /**
     * By quickstart.
     */
    QUICKSTART,

    /**
     * Social service auth.
     */
    SOCIAL_SERVICE
}
