/*
 * Navigation targets a registration presenter can request: the external flow, the root, or back.
 */
package com.syrefen.auth.base

interface RegRouter {
  
  fun openFlow()
  
  fun openRoot()
  
  fun goBack()
}
