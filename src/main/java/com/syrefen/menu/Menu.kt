/*
 * Declares the two AuthReturnView values, nested in an otherwise empty Menu class.
 */
package com.syrefen.menu

class Menu {

    enum class AuthReturnView {
        MENU,
        PROFILE_QR,
    }
}
