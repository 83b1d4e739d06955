/*
 * Actions a registration screen forwards to its presenter, plus destroy for teardown.
 */
package com.syrefen.auth.base

interface RegPresenterApi {
  
  fun onBackPressed(): Boolean
  
  fun onConfirmPremoderation()
  
  fun onContinue()
  
  fun onSkip()
  
  fun destroy()
}
