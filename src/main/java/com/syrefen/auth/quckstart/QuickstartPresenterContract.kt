/*
 * Events a quickstart screen sends to its presenter, on top of the shared registration API.
 */
package com.syrefen.auth.quckstart

import com.syrefen.auth.base.RegPresenterApi
import com.syrefen.auth.service.AuthError

internal interface QuickstartPresenterContract : RegPresenterApi {

  fun bind(view: QuickstartView)

  fun onResume()

  fun onErrorClicked(type: AuthError.Type)

  fun onConfirm(source: Quickstart.ConfirmSource)

  fun onRegisterClicked()
}
