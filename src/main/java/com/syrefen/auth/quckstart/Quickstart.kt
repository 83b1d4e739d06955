/*
 * Groups the two-valued ConfirmSource enum under an otherwise empty Quickstart class.
 */
package com.syrefen.auth.quckstart

class Quickstart {

    enum class ConfirmSource {
        ENTER,
        EDIT
    }
}
