/*
 * Router contract that takes the entered credentials on to the next screen.
 */
package com.syrefen.auth.entername

import com.syrefen.auth.base.RegRouter
import com.syrefen.auth.common.Credentials

interface EnterNameRouter : RegRouter {

    fun openPin(name: Credentials)
}
