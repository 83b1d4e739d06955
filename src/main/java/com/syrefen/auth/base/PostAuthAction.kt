/*
 * Declares only two constants with no properties, so a when expression covering both needs no else
 * branch.
 */
package com.syrefen.auth.base

/**
 * What the registration flow does once a profile has been authenticated.
 */
enum class PostAuthAction {
    SHOW_WELCOME,

    SHOW_INFO
}
