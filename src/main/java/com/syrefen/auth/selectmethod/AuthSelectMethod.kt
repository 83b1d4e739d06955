/*
 * Defines the three outcomes a name search can produce for the select-method screen.
 */
package com.syrefen.auth.selectmethod

class AuthSelectMethod {

    enum class Action {
        SHOW_SEARCH_RESULT,
        SHOW_SIGN_UP,
        SHOW_USER_NOT_FOUND_ERROR
    }
}
