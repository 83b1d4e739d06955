/*
 * Declares an empty marker interface, which ApiHolder implements.
 */
package com.syrefen.api

@Suppress("unused")
interface ApiAccessor
