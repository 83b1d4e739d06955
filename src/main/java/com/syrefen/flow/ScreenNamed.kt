/*
 * Gives a view the screen name reported to analytics when it appears.
 */
package com.syrefen.flow

interface ScreenNamed {
    val screenName: String
}
