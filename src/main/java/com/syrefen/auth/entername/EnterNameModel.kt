package com.syrefen.auth.entername

import com.syrefen.auth.base.RegModel2

/**
 * Supplies the prefilled last name shown when the name screen opens.
 */
interface EnterNameModel : RegModel2 {

    /**
     * The initial last name.
     */
    val lastName: CharSequence
}
