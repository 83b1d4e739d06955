package com.syrefen.auth.entername

import com.syrefen.auth.base.RegModelApi

/**
 * Supplies the prefilled last name shown when the name screen opens.
 */
interface EnterNameModel : RegModelApi {

    /**
     * The initial last name.
     */
    val lastName: CharSequence
}
