/*
 * Declares one suspend call that takes no arguments and returns a Date.
 */
package com.syrefen.api

import java.util.Date

interface ServerTimeApi {

    suspend fun getTime(): Date

}
