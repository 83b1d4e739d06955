package com.syrefen.privacy

import android.content.Context
import com.syrefen.IdNavigator
import com.syrefen.privacy.ui.PrivacyPolicyKey
import flow.Direction

internal class PrivacyPolicyNavigator : IdNavigator {

    /**
     * The id is passed on as the screen's background colour. Null keeps the default background.
     */
    override fun openWithId(context: Context, id: Int?) {
        flow.b_2.a(context).m(PrivacyPolicyKey(id), Direction.FORWARD)
    }
}
