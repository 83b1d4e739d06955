/*
 * Display operations the presenter drives: the profile card, loading and retry states,
 * confirmation progress, errors, the edit and enter forms, and enabling of the three action
 * buttons. Nullable arguments may be absent.
 */
package com.syrefen.auth.quckstart

import com.syrefen.auth.service.AuthError

internal interface QuickstartView {

  fun showWork(
      company: String?,
      position: String?
  )

  fun setName(name: String)

  fun setImage(image: String?)

  fun showCard()

  fun showButtons()

  fun hideContent()

  fun showLoading()

  fun hideLoading()

  fun showRetry()

  fun hideRetry()

  fun showError(error: AuthError)

  fun hideError()

  fun showProgress()

  fun hideProgress()

  fun showEditForm()

  fun showEnterForm()

  fun setLoginButtonEnabled(isEnabled: Boolean)

  fun setEditButtonEnabled(isEnabled: Boolean)

  fun setAnotherAttendeeButtonEnabled(isEnabled: Boolean)
}
