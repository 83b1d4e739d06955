/*
 * Declares an optional name, which may be null, for implementing types.
 */
package com.syrefen.flow

interface Named {

    val name: String?
}
