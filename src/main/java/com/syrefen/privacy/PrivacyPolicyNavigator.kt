/*
 * Opens the privacy policy by replacing the entire Flow history with a PrivacyPolicyKey built from
 * the given id.
 */
package com.syrefen.privacy

import android.content.Context
import com.syrefen.IdNavigator
import com.syrefen.privacy.ui.PrivacyPolicyKey
import flow.Direction
import flow.Flow

internal class PrivacyPolicyNavigator : IdNavigator {

    override fun openWithId(context: Context, id: Int?) {
        Flow.get(context).replaceHistory(PrivacyPolicyKey(id), Direction.FORWARD)
    }
}
