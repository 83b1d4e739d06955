/*
 * Adds retry handling and a leave dialog to the registration router.
 */
package com.syrefen.auth.requestpin

import com.syrefen.auth.base.RegRouter

interface RequestPinSubPresenter : RegRouter {

    fun onRetryRequested()

    fun showLeaveDialog()

}
