/*
 * Navigation targets that follow a finished sign-in flow.
 */
package com.syrefen.auth.common

interface AuthRouter2
{
    fun openWelcome()

    fun openAttendeeInfo(showWelcome: Boolean)

    fun close()
}
