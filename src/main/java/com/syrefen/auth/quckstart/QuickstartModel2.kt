/*
 * Model the quickstart presenter uses to load the profile summary and confirm sign-in.
 */
package com.syrefen.auth.quckstart

import com.syrefen.api.mobile.entities.QuickstartInfo
import com.syrefen.auth.base.PostAuthAction
import com.syrefen.auth.base.RegModel2

internal interface QuickstartModel2 : RegModel2 {

  suspend fun fetchInfo(): QuickstartInfo

  suspend fun confirm(): PostAuthAction
}
