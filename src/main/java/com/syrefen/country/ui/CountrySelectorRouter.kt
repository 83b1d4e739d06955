/*
 * Navigation hook the presenter calls to leave the selector.
 */
package com.syrefen.country.ui

interface CountrySelectorRouter {
  fun close()
}
